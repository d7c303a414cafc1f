/*
 * Checks that DebugBrowserComputer.createTab puts each page into a wide desktop frame or a tall
 * mobile frame, chosen by its last flag. The test finds the frames among all open AWT frames. It
 * polls for up to ten seconds until a matching frame is visible, then inspects the tab title and
 * the HTML held by the tab's browser.
 */
package jxbrowser.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JTabbedPane;

import jxbrowser.impl.JxBrowserView;

import org.junit.jupiter.api.Test;

class DebugBrowserComputerTest {

	static {
		// Set during class initialization, so it is in place before any test method runs.
		System.setProperty("jxbrowser.debug", "true");
	}

	@Test
	void createTabOpensTheDesktopOrMobileFrame() throws Exception {
		DebugBrowserComputer.getInstance().createTab("t", "<html><body><p>desktop page</p></body></html>", false);
		DebugBrowserComputer.getInstance().createTab("m", "<html><body><p>mobile page</p></body></html>", true);

		JTabbedPane desktop = tabs(true);
		JTabbedPane mobile = tabs(false);
		assertEquals(1, desktop.getTabCount());
		assertEquals("t", desktop.getTitleAt(0));
		// Each tab's component is a JxBrowserView whose browser holds the HTML passed to
		// createTab.
		assertTrue(((JxBrowserView) desktop.getComponentAt(0)).getBrowser().getHtml().contains("desktop page"));
		assertEquals(1, mobile.getTabCount());
		assertEquals("m", mobile.getTitleAt(0));
		assertTrue(((JxBrowserView) mobile.getComponentAt(0)).getBrowser().getHtml().contains("mobile page"));
	}

	/** The tabs of the shown desktop-sized (wide) or phone-sized (tall) debug frame, once it holds one. */
	private static JTabbedPane tabs(boolean wide) throws InterruptedException {
		// 100 tries with a 100 ms sleep give about ten seconds before the test fails.
		for (int wait = 0; wait < 100; wait++) {
			// Width against height tells the frames apart: desktop 1280 > 800 is true, mobile 400
			// > 800 is false.
			DebugBrowserFrame frame = (DebugBrowserFrame) Arrays.stream(Frame.getFrames())
					.filter(f -> f instanceof DebugBrowserFrame && f.isVisible() && f.getWidth() > f.getHeight() == wide)
					.findFirst().orElse(null);
			// The first content-pane component is the JTabbedPane that DebugBrowserFrame's
			// constructor adds.
			if (frame != null) return (JTabbedPane) frame.getContentPane().getComponent(0);
			TimeUnit.MILLISECONDS.sleep(100);
		}
		throw new AssertionError("no debug frame shown");
	}
}
