// Stand-in for the browser engine: a DOM element, found through jsoup.
package com.teamdev.jxbrowser.dom;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * jsoup's lookups can return this element itself, while JxBrowser, like the DOM, searches only its
 * descendants.
 */
public class Element extends Node implements SearchContext {

    public Element(org.jsoup.nodes.Element element) {
        super(element);
    }

    public Optional<Element> findElementById(String id) {
        return Optional.ofNullable(element.getElementById(id)).map(Element::new);
    }

    @Override
    public Optional<Element> findElementByCssSelector(String selector) {
        return Optional.ofNullable(element.selectFirst(selector)).map(Element::new);
    }

    public Optional<Element> findElementByClassName(String className) {
        return findElementsByClassName(className).stream().findFirst();
    }

    public List<Element> findElementsByCssSelector(String selector) {
        return wrap(element.select(selector));
    }

    public List<Element> findElementsByClassName(String className) {
        return wrap(element.getElementsByClass(className));
    }

    public List<Element> findElementsByTagName(String tagName) {
        return wrap(element.getElementsByTag(tagName));
    }

    private static List<Element> wrap(List<org.jsoup.nodes.Element> elements) {
        return elements.stream().map(Element::new).collect(Collectors.toList());
    }
}
