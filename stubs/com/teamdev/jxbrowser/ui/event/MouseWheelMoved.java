// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.KeyModifiers;

/** A turn up is a positive deltaY. */
public record MouseWheelMoved(double deltaY, KeyModifiers keyModifiers) {
}
