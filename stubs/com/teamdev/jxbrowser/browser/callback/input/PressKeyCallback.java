// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.browser.callback.BrowserSyncCallback;
import com.teamdev.jxbrowser.ui.event.KeyPressed;

public interface PressKeyCallback extends BrowserSyncCallback {

    Response on(Params params);

    record Params(KeyPressed event) {
    }

    /**
     * Only proceed() is offered here; JxBrowser's Response also has suppress().
     */
    record Response() {

        public static Response proceed() {
            return new Response();
        }
    }
}
