// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.ui;

public enum KeyCode {
    KEY_CODE_ADD,
    KEY_CODE_OEM_PLUS,
    KEY_CODE_SUBTRACT,
    KEY_CODE_OEM_MINUS,
    KEY_CODE_UNKNOWN
}
