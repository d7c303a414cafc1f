// Stand-in for the browser engine: a DOM node, over a jsoup element.
package com.teamdev.jxbrowser.dom;

import com.teamdev.jxbrowser.dom.event.Event;
import com.teamdev.jxbrowser.dom.event.internal.rpc.EventType;
import com.teamdev.jxbrowser.event.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node {

    final org.jsoup.nodes.Element element;
    private final List<Observer<Event>> listeners = new CopyOnWriteArrayList<>();

    Node(org.jsoup.nodes.Element element) {
        this.element = element;
    }

    public XPathResult evaluate(String expression, XPathResultType type) {
        return new XPathResult(element.selectXpath(expression).stream().findFirst().map(Element::new));
    }

    /** Keeps the listener; the stand-in runs no page scripts, so the DOM never changes and it never fires. */
    public void addEventListener(EventType type, Observer<Event> listener, boolean useCapture) {
        listeners.add(listener);
    }

    public void removeEventListener(EventType type, Observer<Event> listener, boolean useCapture) {
        listeners.remove(listener);
    }

    public String textContent() {
        return element.wholeText();
    }
}
