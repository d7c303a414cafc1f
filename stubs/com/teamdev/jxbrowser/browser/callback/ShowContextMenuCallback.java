// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

/** Kept as set: the stand-in has no context menu to show. */
public interface ShowContextMenuCallback extends BrowserAsyncCallback {
}
