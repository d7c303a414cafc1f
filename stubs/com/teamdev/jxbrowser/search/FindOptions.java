// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.search;

public record FindOptions(boolean matchCase, boolean searchBackward) {
}
