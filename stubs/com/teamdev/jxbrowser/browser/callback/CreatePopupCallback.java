// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

public interface CreatePopupCallback extends BrowserSyncCallback {

    /** Answers null to suppress the popup. */
    Response on(Params params);

    record Params(String targetUrl) {
    }

    record Response() {

        public static Response create() {
            return new Response();
        }
    }
}
