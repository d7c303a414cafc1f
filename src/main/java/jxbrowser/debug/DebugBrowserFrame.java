/*
 * A debug window that holds one tab per browser view, selecting the newest tab and showing itself
 * on each addition. Its size tells the kind apart: 400×800 for mobile, 1280×800 otherwise.
 */
package jxbrowser.debug;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import jxbrowser.impl.JxBrowser;
import jxbrowser.impl.JxBrowserView;

public class DebugBrowserFrame extends JFrame {

	public static boolean e;

	private final JTabbedPane tabs = new JTabbedPane();

	public DebugBrowserFrame(String title, BrowserType type) {
		super(title);
		add(tabs);
		if (type == BrowserType.MOBILE)
			setSize(400, 800);
		else
			setSize(1280, 800);
	}

	public void createTab(JxBrowser browser, String title) {
		tabs.addTab(title, new JxBrowserView(browser));
		// After the add, the new tab is the last one; with three tabs it sits at index 2.
		tabs.setSelectedIndex(tabs.getTabCount() - 1);
		setVisible(true);
	}

	public enum BrowserType {
		DESKTOP, MOBILE
	}
}
