// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser;

public enum SavePageType {
    ONLY_HTML
}
