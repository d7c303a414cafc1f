// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

public interface ConfirmCallback extends BrowserAsyncCallback {

    void on(Params params, Action action);

    record Params(String message) {
    }

    /** Answers the dialog; unanswered, it is cancelled. */
    @FunctionalInterface
    interface Action {

        void ok();
    }
}
