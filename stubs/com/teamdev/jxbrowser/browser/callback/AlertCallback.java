// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

public interface AlertCallback extends BrowserAsyncCallback {

    void on(Params params, Action action);

    record Params(String message) {
    }

    @FunctionalInterface
    interface Action {

        void ok();
    }
}
