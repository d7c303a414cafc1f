/*
 * Runs forward or backward text searches through the underlying browser's text finder and reports
 * whether anything matched. Both public methods share find, which skips empty text, collects the
 * finder's result in a memoizing consumer and maps that result to a match flag.
 */
package jxbrowser.impl;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.search.FindOptions;
import com.teamdev.jxbrowser.search.FindResult;

import java.util.Optional;

import jxbrowser.api.BrowserSearch;

public class JxBrowserSearch implements BrowserSearch {

    private final Browser browser;

    public JxBrowserSearch(Browser browser) {
        this.browser = browser;
    }

    @Override
    public Optional<Boolean> findNext(JxBrowserSearchParams params) {
        return find(params, false);
    }

    @Override
    public Optional<Boolean> findPrevious(JxBrowserSearchParams params) {
        return find(params, true);
    }

    private Optional<Boolean> find(JxBrowserSearchParams params, boolean backward) {
        // Empty text yields an empty Optional without searching, which differs from a search that
        // runs and finds nothing, yielding false.
        if (params.getText().isEmpty()) return Optional.empty();
        JxBrowser.MemoizationConsumer<FindResult> result = new JxBrowser.MemoizationConsumer<>();
        browser.textFinder().find(params.getText(), new FindOptions(params.isMatchCase(), backward), result);
        // If the consumer holds no result, map keeps the Optional empty rather than reporting
        // false.
        return result.getValue().map(found -> found.numberOfMatches() > 0);
    }
}
