// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.zoom;

public record ZoomLevel(double value) {

    public static ZoomLevel of(double value) {
        return new ZoomLevel(value);
    }
}
