// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.engine;

public enum RenderingMode {
    OFF_SCREEN
}
