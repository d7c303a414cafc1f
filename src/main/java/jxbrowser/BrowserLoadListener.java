/*
 * Callback contract reporting a loaded frame, with a flag saying whether loading finished.
 */
package jxbrowser;

import com.teamdev.jxbrowser.frame.Frame;

@FunctionalInterface
public interface BrowserLoadListener {

	void browserLoaded(Frame frame, boolean finished);
}
