// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.print;

public enum PaperSize {
    ISO_A4(210, 297);

    /** In millimetres. */
    final float width;
    final float height;

    PaperSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
