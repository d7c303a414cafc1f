package jxbrowser.impl;

import com.teamdev.jxbrowser.engine.RenderingMode;

class JxBrowserId {

    private final String dataDir;
    private final RenderingMode browserConfiguration;

    JxBrowserId(String dataDir, RenderingMode browserConfiguration) {
        this.dataDir = dataDir;
        this.browserConfiguration = browserConfiguration;
    }

    /** The path prefix of the engine's data directory. */
    public String getDataDir() {
        return dataDir;
    }

    /** The rendering mode the engine is started with. */
    public RenderingMode getBrowserConfiguration() {
        return browserConfiguration;
    }
}
