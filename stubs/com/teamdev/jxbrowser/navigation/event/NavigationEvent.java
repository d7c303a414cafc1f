// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.navigation.event;

public interface NavigationEvent {
}
