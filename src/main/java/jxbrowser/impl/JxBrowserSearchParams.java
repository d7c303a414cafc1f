/*
 * Immutable search request: the text to find and whether case must match; JxBrowserSearch skips
 * the search when the text is empty.
 */
package jxbrowser.impl;

public class JxBrowserSearchParams {

    private final String text;
    private final boolean matchCase;

    public JxBrowserSearchParams(String text, boolean matchCase) {
        this.text = text;
        this.matchCase = matchCase;
    }

    public String getText() {
        return text;
    }

    public boolean isMatchCase() {
        return matchCase;
    }
}
