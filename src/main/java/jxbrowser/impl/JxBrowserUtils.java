/*
 * Creates JxBrowser wrappers on worker threads, all backed by one engine that is started lazily
 * and held in a static field. asyncCreate starts a thread that builds a browser and reports to the
 * callback. The synchronized engine() starts the engine on first use: it clears old
 * prefix-plus-hex data directories, renders off-screen, takes its data directory from a
 * JxBrowserId and installs a composite upload-data callback on the network.
 */
package jxbrowser.impl;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;

import java.io.File;
import java.nio.file.Path;

import jxbrowser.callback.network.BeforeSendUploadDataCompositeCallbackDelegate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JxBrowserUtils {

    private static final Logger LOG = LoggerFactory.getLogger(JxBrowserUtils.class);

    private static Engine engine;

    private JxBrowserUtils() {
    }

    /** Creates a browser on a background thread and hands it to the callback. */
    public static void asyncCreate(JxBrowserCreationCallback callback) {
        // Each call starts its own thread, so callbacks for several creations can run
        // concurrently.
        new Thread(() -> create(callback)).start();
    }

    private static void create(JxBrowserCreationCallback callback) {
        try {
            JxBrowser browser;
            try {
                browser = new JxBrowser(engine().newBrowser());
            } catch (RuntimeException e) {
                callback.browserCreationFailed(e);
                return;
            }
            callback.browserCreated(browser);
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }
    }

    /**
     * Synchronized so concurrent creation threads start a single engine; if Engine.newInstance
     * throws, the field stays null and the next call tries again.
     */
    private static synchronized Engine engine() {
        if (engine == null) {
            File temp = new File(System.getProperty("java.io.tmpdir"));
            // Runs once, before dataDirFor picks this engine's directory; it deletes only
            // hex-suffixed prefix directories, as BrowserDataDirsTest checks.
            BrowserDataDirs.cleanUp(temp);
            JxBrowserId id = new JxBrowserId(new File(temp, BrowserDataDirs.DEFAULT_DATA_DIR).getPath(), RenderingMode.OFF_SCREEN);
            engine = Engine.newInstance(EngineOptions.newBuilder(id.getBrowserConfiguration())
                    .userDataDir(Path.of(BrowserDataDirs.dataDirFor(id)))
                    .build());
            engine.profile().network().set(BeforeSendUploadDataCallback.class, new BeforeSendUploadDataCompositeCallbackDelegate());
        }
        return engine;
    }
}
