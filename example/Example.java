/*
 * Opens the readable HTML file named by the first argument in a browser, prints its title, then
 * shows the page in a Swing window and in a debug tab. The browser is created on a worker thread,
 * and the callback loads the page there before handing the window to the event thread. A creation
 * failure prints the stack trace and ends the process with status 1.
 */
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jxbrowser.debug.DebugBrowserComputer;
import jxbrowser.impl.JxBrowser;
import jxbrowser.impl.JxBrowserCreationCallback;
import jxbrowser.impl.JxBrowserUtils;
import jxbrowser.impl.JxBrowserView;

/** Loads the HTML file named as the argument, prints its title and shows it in a window. */
public class Example {

    public static void main(String[] args) {
        // A missing argument becomes an empty path, which then fails the file and readability
        // check below.
        File file = new File(args.length > 0 ? args[0] : "");
        if (!file.isFile() || !file.canRead()) {
            System.err.println("Cannot read the HTML file: " + file);
            System.exit(1);
        }
        JxBrowserUtils.asyncCreate(new JxBrowserCreationCallback() {
            @Override
            public void browserCreated(JxBrowser browser) throws Exception {
                browser.loadFileBlocked(file);
                System.out.println(browser.getTitle());
                // Swing components belong on the event thread, so the window is queued there while
                // the worker thread goes on to the debug tab.
                SwingUtilities.invokeLater(() -> {
                    JFrame frame = new JFrame(browser.getTitle());
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    frame.add(new JxBrowserView(browser));
                    frame.setSize(1024, 768);
                    frame.setVisible(true);
                });
                // False picks the wide desktop debug frame, as DebugBrowserComputerTest shows;
                // true would pick the tall mobile one.
                DebugBrowserComputer.getInstance().createTab(browser.getTitle(), browser.getHtml(), false);
            }

            @Override
            public void browserCreationFailed(Throwable e) {
                e.printStackTrace();
                System.exit(1);
            }
        });
    }
}
