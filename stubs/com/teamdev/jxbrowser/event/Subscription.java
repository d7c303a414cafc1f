// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.event;

@FunctionalInterface
public interface Subscription {

    void unsubscribe();
}
