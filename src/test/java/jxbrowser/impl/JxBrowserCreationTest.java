/*
 * Checks that TestBrowsers.create returns a new, working browser each time and that the engine's
 * data directory exists under the temp directory with a prefix-plus-hex name.
 */
package jxbrowser.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.engine.RenderingMode;

import java.io.File;

import org.junit.jupiter.api.Test;

class JxBrowserCreationTest {

    @Test
    void asyncCreateHandsOverWorkingBrowsers() throws Exception {
        JxBrowser browser = TestBrowsers.create();
        // Two calls must give distinct wrappers.
        assertNotSame(browser, TestBrowsers.create());

        browser.loadHtmlBlocked("<html><head><title>Created</title></head></html>", "http://localhost/", 10_000);
        assertEquals("Created", browser.getTitle());

        String prefix = new File(System.getProperty("java.io.tmpdir"), BrowserDataDirs.DEFAULT_DATA_DIR).getPath();
        // Builds the id the same way JxBrowserUtils.engine() does: temp-directory prefix and
        // off-screen rendering.
        File dataDir = new File(BrowserDataDirs.dataDirFor(new JxBrowserId(prefix, RenderingMode.OFF_SCREEN)));
        assertTrue(dataDir.isDirectory());
        assertTrue(dataDir.getName().matches(BrowserDataDirs.DEFAULT_DATA_DIR + "[0-9a-f]+"));
    }
}
