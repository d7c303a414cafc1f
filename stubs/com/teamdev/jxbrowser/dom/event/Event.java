// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.dom.event;

public interface Event {
}
