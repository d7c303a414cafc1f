// Stand-in for the browser engine: starts browsers that share one profile.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.profile.Profile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class Engine {

    private final Profile profile = new Profile();

    private Engine() {
    }

    /** Starts an engine in its user data directory, which it creates. */
    public static Engine newInstance(EngineOptions options) {
        try {
            Files.createDirectories(options.userDataDir());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Engine();
    }

    public Profile profile() {
        return profile;
    }

    /** A new browser at about:blank. */
    public Browser newBrowser() {
        return new BrowserImpl(this);
    }
}
