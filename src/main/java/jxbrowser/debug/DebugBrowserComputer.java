package jxbrowser.debug;

import javax.swing.SwingUtilities;

import jxbrowser.impl.JxBrowser;
import jxbrowser.impl.JxBrowserCreationCallback;
import jxbrowser.impl.JxBrowserUtils;

public class DebugBrowserComputer {

	private static DebugBrowserComputer instance;
	private static DebugBrowserFrame desktopFrame;
	private static DebugBrowserFrame mobileFrame;
	private static boolean enabled;

	private static final Object lock;

	static {
		String[] strings = decodeStrings("3:~v8Hi\u0012,ww0\u0018\r5-st,\r_\u000f\u001d'~q0\u001f^\u0012-2g:\nX\u0010\u00143:~v8H`\u0018=uo:Ho\u00050kp:\u001a", '\u0015', 3);
		instance = null;
		desktopFrame = null;
		mobileFrame = null;
		lock = new Object();

		if (Boolean.TRUE.toString().equals(System.getProperty(strings[1])))
		{
			desktopFrame = new DebugBrowserFrame(strings[0], DebugBrowserFrame.BrowserType.DESKTOP);
			mobileFrame = new DebugBrowserFrame(strings[2], DebugBrowserFrame.BrowserType.MOBILE);
			enabled = true;
		}
	}

	private DebugBrowserComputer() {
	}

	public static DebugBrowserComputer getInstance() {
		if (instance == null) {
			synchronized(DebugBrowserComputer.class) {
				if (instance == null) {
					instance = new DebugBrowserComputer();
				}
			}
		}
		return instance;
	}

	public void createTab(
			String title,
			String html,
			boolean isMobile
	) {
		if (enabled) {
			JxBrowserUtils.asyncCreate(new TabCreationCallback(title, html, isMobile));
		}
	}

	private static class TabCreationCallback implements JxBrowserCreationCallback {

		private final String title;
		private final String html;
		private final boolean mobile;

		private TabCreationCallback(
				String title,
				String html,
				boolean isMobile
		) {
			this.title = title;
			this.html = html;
			this.mobile = isMobile;
		}

		@Override
		public void browserCreated(JxBrowser browser) throws Exception {
			SwingUtilities.invokeAndWait(() -> {
				boolean frameFlag = DebugBrowserFrame.e;

				synchronized (lock) {
					boolean flag = frameFlag;
					browser.setHtml(html);
					if (mobile) {
						mobileFrame.createTab(browser, title);
						if (flag)
							desktopFrame.createTab(browser, title);
					} else {
						desktopFrame.createTab(browser, title);
					}
				}
			});
		}

		@Override
		public void browserCreationFailed(Throwable e) throws Exception {
		}
	}

	// Splits the data into XOR-masked chunks; each chunk after the first is preceded by its length as a char.
	private static String[] decodeStrings(String data, int firstLength, int count) {
		String[] result = new String[count];
		int index = 0;
		int length = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + length).toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				char c = chars[i];
				int key;
				switch (i % 7) {
					case 0: key = 119; break;
					case 1: key = 95; break;
					case 2: key = 28; break;
					case 3: key = 3; break;
					case 4: key = 95; break;
					case 5: key = 104; break;
					default: key = 45; break;
				}
				chars[i] = (char)(c ^ key);
			}
			result[index++] = new String(chars).intern();
			if ((offset += length) < data.length()) {
				length = data.charAt(offset);
			} else {
				break;
			}
		}
		return result;
	}
}
