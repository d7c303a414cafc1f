// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.navigation.callback;

public interface NavigationCallback {
}
