// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.dom;

public enum XPathResultType {
    FIRST_ORDERED_NODE
}
