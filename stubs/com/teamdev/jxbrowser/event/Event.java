// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.event;

public interface Event {
}
