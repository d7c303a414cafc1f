// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.print.event;

public record PrintCompleted(boolean isSuccess) {
}
