// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.frame.Frame;

public interface InjectJsCallback extends BrowserSyncCallback {

    Response on(Params params);

    record Params(Frame frame) {
    }

    record Response() {

        public static Response proceed() {
            return new Response();
        }
    }
}
