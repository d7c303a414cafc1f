// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.zoom;

/** A zoom level: the page scales by 1.2 to the power of its value. */
public record ZoomLevel(double value) {

    public static ZoomLevel of(double value) {
        return new ZoomLevel(value);
    }
}
