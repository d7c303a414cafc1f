// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

public interface PrintCallback extends BrowserAsyncCallback {

    void on(Params params, Action action);

    record Params() {
    }

    /** Unanswered, nothing prints. */
    @FunctionalInterface
    interface Action {

        void print();
    }
}
