// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.download.Download;

import java.nio.file.Path;

public interface StartDownloadCallback extends BrowserAsyncCallback {

    void on(Params params, Action action);

    record Params(Download download) {
    }

    /** Unanswered, nothing is saved. */
    @FunctionalInterface
    interface Action {

        void download(Path path);
    }
}
