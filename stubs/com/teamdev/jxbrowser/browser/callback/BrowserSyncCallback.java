// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

public interface BrowserSyncCallback {
}
