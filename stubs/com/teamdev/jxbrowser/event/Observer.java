// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.event;

@FunctionalInterface
public interface Observer<E> {

    void on(E event);
}
