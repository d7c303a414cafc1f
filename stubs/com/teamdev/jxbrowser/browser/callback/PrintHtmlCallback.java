// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.print.PdfPrinter;
import com.teamdev.jxbrowser.print.Printers;

public interface PrintHtmlCallback extends BrowserAsyncCallback {

    void on(Params params, Action action);

    record Params(Printers printers) {
    }

    /**
     * JxBrowser's Action also has cancel(); this stub offers only proceed.
     */
    @FunctionalInterface
    interface Action {

        void proceed(PdfPrinter<PdfPrinter.HtmlSettings> printer);
    }
}
