// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.dom;

import java.util.Optional;

public interface SearchContext {

    Optional<Element> findElementByCssSelector(String selector);
}
