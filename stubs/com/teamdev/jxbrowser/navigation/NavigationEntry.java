// Stand-in for the browser engine: a history entry, with what loads it again.
package com.teamdev.jxbrowser.navigation;

public record NavigationEntry(String url, String title, LoadUrlParams params) {
}
