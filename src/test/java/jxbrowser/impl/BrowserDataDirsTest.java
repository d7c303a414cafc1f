/*
 * Checks that BrowserDataDirs.cleanUp deletes, with their contents, only directories named by the
 * default prefix plus hex digits. Other names, non-hex suffixes and plain files stay, and a
 * missing root is tolerated.
 */
package jxbrowser.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowserDataDirsTest {

    @Test
    void cleanUpRemovesOnlyStaleDataDirectories(@TempDir Path root) throws IOException {
        // The suffix 1f3a is hex, and the nested Cache/data file shows that deletion is recursive.
        Path stale = Files.createDirectories(root.resolve(BrowserDataDirs.DEFAULT_DATA_DIR + "1f3a").resolve("Cache"));
        Files.writeString(stale.resolve("data"), "x");
        Path other = Files.createDirectory(root.resolve("other-1f3a"));
        Path notHex = Files.createDirectory(root.resolve(BrowserDataDirs.DEFAULT_DATA_DIR + "xyz"));
        // The 2b suffix is hex, but this is a file, so it must survive.
        Path file = Files.writeString(root.resolve(BrowserDataDirs.DEFAULT_DATA_DIR + "2b"), "x");

        BrowserDataDirs.cleanUp(root.toFile());

        assertFalse(Files.exists(stale.getParent()));
        assertTrue(Files.exists(other));
        assertTrue(Files.exists(notHex));
        assertTrue(Files.exists(file));
        // A root that does not exist must not throw.
        BrowserDataDirs.cleanUp(new File(root.toFile(), "absent"));
    }
}
