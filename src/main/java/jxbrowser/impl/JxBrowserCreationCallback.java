/*
 * Receives the result of JxBrowserUtils.asyncCreate on its worker thread: the created browser, or
 * the failure.
 */
package jxbrowser.impl;

public interface JxBrowserCreationCallback {

    void browserCreated(JxBrowser browser) throws Exception;

    void browserCreationFailed(Throwable e) throws Exception;
}
