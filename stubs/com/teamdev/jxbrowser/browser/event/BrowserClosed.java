// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.event;

public record BrowserClosed() {
}
