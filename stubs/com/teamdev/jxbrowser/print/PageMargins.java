// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.print;

/** Margins in points. */
public record PageMargins(int top, int right, int bottom, int left) {

    public static PageMargins of(int top, int right, int bottom, int left) {
        return new PageMargins(top, right, bottom, left);
    }
}
