package jxbrowser.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BrowserDataDirs {

    private static final Logger LOG = LoggerFactory.getLogger(BrowserDataDirs.class);

    public static final String DEFAULT_DATA_DIR;

    private static final String[] TEXTS;

    static {
        String[] result = new String[5];
        String str = "A\u007f}\u001cg\u0019\u0017J*yl\u0017\u0010hfq_S1SObsTH SPz\u0013iupFO \u0001\u000bc~E]e\u0017Bu?JA";

        // Two encoded texts split into chunks; each chunk after the first is preceded by its length
        int count = 0;
        int offsetRule = 12;
        int i = -1;
        boolean secondPart = false;
        while (true) {
            i++;
            result[count++] = decode(str.substring(i, i + offsetRule));
            i += offsetRule;
            if (i < str.length()) {
                offsetRule = str.charAt(i);
            } else if (!secondPart) {
                secondPart = true;
                str = "A\u007f}\u001c\u001bobsTH \u0017\u000b|b\u0011P$\u0000_'r^X,\u0015Bb{\u0011G8";
                offsetRule = 4;
                i = -1;
            } else {
                break;
            }
        }
        TEXTS = result;
        DEFAULT_DATA_DIR = TEXTS[3];
    }

    static void cleanUp(File root) {
        final boolean flag = JxBrowserView.flag;
        if (root.exists() && root.isDirectory()) {
            File[] files = root.listFiles(BrowserDataDirs::isDataDirName);
            if (files != null) {
                for (File dir : files) {
                    final LocalDateTime lastModified =
                            Instant.ofEpochMilli(dir.lastModified())
                            .atZone(ZoneId.systemDefault())
                            .toLocalDateTime();
                    if (deleteQuietly(dir)) {
                        LOG.debug(TEXTS[4], dir, lastModified);
                        if (flag)
                            LOG.warn(TEXTS[1], dir);
                    } else {
                        LOG.warn(TEXTS[1], dir);
                    }
                    if (flag)
                        break;
                }
            }
        }
    }

    static String dataDirFor(JxBrowserId id) {
        String dataDir = id.getDataDir();
        int configHash = id.getBrowserConfiguration().hashCode();
        String dir = dataDir + (configHash != 0 ? Integer.toHexString(configHash) : "");
        LOG.debug(TEXTS[2], dir);
        return dir;
    }

    /**
     * Check the name to match the data directory pattern and whenever it is the directory or not
     */
    private static boolean isDataDirName(File file) {
        return file.isDirectory() && file.getName().matches(TEXTS[0]);
    }

    /**
     * Deletes a file quietly. Errors result in {@code false}.
     *
     * @param data the {@link File} instance to be deleted
     * @return {@code true} if the path exists and it was deleted, {@code false} otherwise
     */
    private static boolean deleteQuietly(@Nullable File data) {
        if (data == null) {
            return false;
        }
        try {
            return deleteRecursively(data.toPath());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes recursively files and directories from a specified {@link Path} instance.
     *
     * @param path the {@link Path} instance to be deleted
     * @return {@code true} if the path exists and it was deleted, {@code false} otherwise
     */
    private static boolean deleteRecursively(@Nullable Path path) throws IOException {
        if (path == null) {
            return false;
        }
        if (!Files.exists(path)) {
            return false;
        }
        Files.walkFileTree(path, new SimpleFileVisitor<Path>() {

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                    throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException e)
                    throws IOException {
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
        return true;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int xor;
            switch (i % 7) {
                case 0: xor = 43; break;
                case 1: xor = 7; break;
                case 2: xor = 31; break;
                case 3: xor = 49; break;
                case 4: xor = 60; break;
                case 5: xor = 69; break;
                default: xor = 115; break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
