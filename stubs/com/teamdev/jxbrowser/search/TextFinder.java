// Stand-in for the browser engine: finds text on a page.
package com.teamdev.jxbrowser.search;

import com.teamdev.jxbrowser.frame.Frame;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TextFinder {

    private final Frame frame;
    private FindOptions options;
    private String text;
    private int selected;
    private String selection = "";

    public TextFinder(Frame frame) {
        this.frame = frame;
    }

    /** Selects the next match of the text in the page's text, or the previous one, wrapping around. */
    public synchronized void find(String text, FindOptions options, Consumer<FindResult> callback) {
        String page = frame.page().body().text();
        List<Integer> matches = new ArrayList<>();
        for (int at = 0; at + text.length() <= page.length(); at++) {
            if (page.regionMatches(!options.matchCase(), at, text, 0, text.length())) matches.add(at);
        }
        int count = matches.size();
        boolean again = text.equals(this.text) && this.options != null && this.options.matchCase() == options.matchCase();
        if (count == 0) selected = 0;
        else if (options.searchBackward()) selected = again && selected > 1 ? Math.min(selected - 1, count) : count;
        else selected = again && selected < count ? selected + 1 : 1;
        this.text = text;
        this.options = options;
        selection = count == 0 ? "" : page.substring(matches.get(selected - 1), matches.get(selected - 1) + text.length());
        callback.accept(new FindResult(count, selected));
    }

    public synchronized String selection() {
        return selection;
    }
}
