// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.frame;

/** Scrolls the page's view to the end of the document, the one command here. */
public final class EditorCommand {

    private EditorCommand() {
    }

    public static EditorCommand scrollToEndOfDocument() {
        return new EditorCommand();
    }
}
