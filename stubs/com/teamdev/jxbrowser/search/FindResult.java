// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.search;

/** selectedMatch counts from 1, and is 0 when nothing matched. */
public record FindResult(int numberOfMatches, int selectedMatch) {
}
