// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net.callback;

/** Kept as set: the stand-in sends no cookies. */
public interface CanGetCookiesCallback extends NetworkCallback {
}
