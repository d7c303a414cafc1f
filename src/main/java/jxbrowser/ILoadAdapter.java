/*
 * Receiver for three navigation events of a browser frame: navigation start, frame load finish,
 * and document load finish.
 */
package jxbrowser;

import com.teamdev.jxbrowser.navigation.event.FrameDocumentLoadFinished;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;

public interface ILoadAdapter {

	void navigationStarted(NavigationStarted event);

	void frameLoadFinished(FrameLoadFinished event);

	void frameDocumentLoadFinished(FrameDocumentLoadFinished event);
}
