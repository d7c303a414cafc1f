// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net.event;

public record ResponseBytesReceived(byte[] data) implements NetworkEvent {
}
