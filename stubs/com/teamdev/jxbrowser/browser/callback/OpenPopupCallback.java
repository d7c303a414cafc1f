// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.browser.Browser;

public interface OpenPopupCallback extends BrowserSyncCallback {

    Response on(Params params);

    record Params(Browser popupBrowser) {
    }

    final class Response {
    }
}
