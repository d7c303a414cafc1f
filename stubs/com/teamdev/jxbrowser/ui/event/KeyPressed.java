// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;

public record KeyPressed(KeyCode keyCode, KeyModifiers keyModifiers) {
}
