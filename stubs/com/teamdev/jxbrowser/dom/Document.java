// Stand-in for the browser engine: a page's document, over its jsoup tree.
package com.teamdev.jxbrowser.dom;

import java.util.Optional;

public class Document {

    private final org.jsoup.nodes.Document document;

    public Document(org.jsoup.nodes.Document document) {
        this.document = document;
    }

    public Optional<Element> documentElement() {
        return Optional.ofNullable(document.firstElementChild()).map(Element::new);
    }
}
