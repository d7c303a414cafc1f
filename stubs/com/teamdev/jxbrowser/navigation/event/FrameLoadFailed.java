// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;

public record FrameLoadFailed(Frame frame) implements NavigationEvent {
}
