// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.ui;

public record KeyModifiers(boolean isControlDown, boolean isMetaDown) {
}
