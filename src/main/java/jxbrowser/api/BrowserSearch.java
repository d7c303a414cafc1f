/*
 * Forward and backward text search driven by shared search params; each result is an Optional that
 * may be empty.
 */
package jxbrowser.api;

import java.util.Optional;

import jxbrowser.impl.JxBrowserSearchParams;

public interface BrowserSearch {

	Optional<Boolean> findNext(JxBrowserSearchParams params);

	Optional<Boolean> findPrevious(JxBrowserSearchParams params);
}
