// Stand-in for the browser engine: a profile's zoom levels.
package com.teamdev.jxbrowser.zoom;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.List;

public class ZoomLevels {

    private final List<Browser> browsers;

    public ZoomLevels(List<Browser> browsers) {
        this.browsers = browsers;
    }

    /** Sets the level of every browser of the profile. */
    public void defaultLevel(ZoomLevel level) {
        browsers.forEach(browser -> browser.zoom().level(level));
    }
}
