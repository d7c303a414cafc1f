// Stand-in for the browser engine: a browser's zoom level.
package com.teamdev.jxbrowser.zoom;

public class Zoom {

    private volatile ZoomLevel level = ZoomLevel.of(0);

    public void in() {
        level = ZoomLevel.of(level.value() + 1);
    }

    public void out() {
        level = ZoomLevel.of(level.value() - 1);
    }

    public void level(ZoomLevel level) {
        this.level = level;
    }

    public ZoomLevel level() {
        return level;
    }
}
