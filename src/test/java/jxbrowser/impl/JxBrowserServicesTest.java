/*
 * Exercises JxBrowser services beyond page content. It covers network callbacks and events,
 * cookies, proxy, user agent, cache, audio, zoom with the Swing view's shortcuts, popups,
 * downloads, PDF printing, screenshots, hit testing, JavaScript dialogs, script injection and
 * disposal. Each test gets a fresh browser from TestBrowsers, uses a TestBrowsers.Server for HTTP,
 * and reaches the underlying Browser through getBrowser() to check state the wrapper does not
 * return.
 */
package jxbrowser.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.download.event.DownloadUpdated;
import com.teamdev.jxbrowser.dom.PointInspection;
import com.teamdev.jxbrowser.net.TextData;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;
import com.teamdev.jxbrowser.net.callback.CanGetCookiesCallback;
import com.teamdev.jxbrowser.net.event.ResponseBytesReceived;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import jxbrowser.callback.PDFExporterCallback;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JxBrowserServicesTest {

    /**
     * Per-test directory for generated pages, archives and PDFs.
     */
    @TempDir
    Path dir;

    private JxBrowser browser;

    @BeforeEach
    void createBrowser() throws Exception {
        browser = TestBrowsers.create();
    }

    /**
     * The zoom tests compare this raw level value, not a percentage.
     */
    private double zoomLevel() {
        return browser.getBrowser().zoom().level().value();
    }

    @Test
    void networkCallbacks() throws Exception {
        List<String> seen = new ArrayList<>();
        // Returns null to give no answer, letting later callbacks decide; it records the upload
        // text, which shows that setHtmlBlocked sends the HTML as upload data.
        BeforeSendUploadDataCallback first = params -> {
            seen.add("first " + ((TextData) params.uploadData()).data());
            return null;
        };
        BeforeSendUploadDataCallback second = params -> {
            seen.add("second");
            // Replaces the uploaded body, so the page shows the override instead of the original.
            return BeforeSendUploadDataCallback.Response.override(TextData.of("<p>overridden</p>"));
        };
        browser.addMulticastBeforeSendUploadDataCallback(first);
        browser.addMulticastBeforeSendUploadDataCallback(second);
        browser.setHtmlBlocked("<p>original</p>");
        assertTrue(browser.getHtml().contains("overridden"));
        // With second removed, first still runs and the page keeps its own text.
        browser.removeMulticastBeforeSendUploadDataCallback(second);
        browser.setHtmlBlocked("<p>again</p>");
        browser.removeMulticastBeforeSendUploadDataCallback(first);
        assertTrue(browser.getHtml().contains("again"));
        // Three records in order: first and second for the first load, then first alone for the
        // second; nothing runs after first is removed.
        assertEquals(List.of("first <p>original</p>", "second", "first <p>again</p>"), seen);

        // Takes out the installed composite so a plain callback can replace it; the finally block
        // puts it back even if an assertion fails.
        BeforeSendUploadDataCallback composite = browser.removeBeforeSendUploadDataCallback();
        try {
            browser.setBeforeSendUploadDataCallback(params -> BeforeSendUploadDataCallback.Response.override(TextData.of("<p>own</p>")));
            browser.setHtmlBlocked("<p>replaced</p>");
            // The replacement callback's body is shown rather than the page's own HTML.
            assertTrue(browser.getHtml().contains("own"));
        } finally {
            browser.setBeforeSendUploadDataCallback(composite);
        }

        // Empty anonymous instances; the test compares them only by reference.
        CanGetCookiesCallback cookies = new CanGetCookiesCallback() {
        };
        browser.setCanGetCookiesCallback(cookies);
        // setNetworkCallback returns the callback it replaced.
        assertSame(cookies, browser.setNetworkCallback(CanGetCookiesCallback.class, new CanGetCookiesCallback() {
        }));
        browser.removeNetworkCallback(CanGetCookiesCallback.class);
        // After removal the profile's network holds no callback of that type.
        assertEquals(Optional.empty(), browser.getBrowser().profile().network().get(CanGetCookiesCallback.class));
        browser.addNetworkCallback(CanGetCookiesCallback.class, cookies);
        // addNetworkCallback installs the given instance itself.
        assertSame(cookies, browser.getBrowser().profile().network().get(CanGetCookiesCallback.class).get());

        try (TestBrowsers.Server server = new TestBrowsers.Server()) {
            server.pages.put("/bytes", "<title>Bytes</title>");
            List<byte[]> received = new ArrayList<>();
            browser.addResponseBytesReceivedEvent(event -> received.add(event.data()));
            // Both registrations receive the response bytes.
            browser.addNetworkEvent(ResponseBytesReceived.class, event -> received.add(event.data()));
            browser.loadBlocked(server.url("/bytes"));
            // Two entries, one per listener, so each listener got the whole body in a single
            // event.
            assertEquals(2, received.size());
            // The second entry equals the served body's UTF-8 bytes.
            assertArrayEquals("<title>Bytes</title>".getBytes(StandardCharsets.UTF_8), received.get(1));
        }
    }

    @Test
    void profile() throws Exception {
        Cookie cookie = Cookie.newBuilder("localhost").name("a").value("1").build();
        browser.getCookieStorage().set(Cookie.newBuilder("localhost").name("old").value("0").build());
        // setNewCookies replaces what is stored: the old cookie is gone and only a remains.
        browser.setNewCookies(List.of(cookie));
        assertEquals(List.of(cookie), browser.getCookieStorage().cookies());
        // Null leaves the stored cookies unchanged.
        browser.setNewCookies(null);
        assertEquals(List.of(cookie), browser.getCookieStorage().cookies());

        try (TestBrowsers.Server server = new TestBrowsers.Server()) {
            server.pages.put("/page", "<title>one</title>");
            // Points the proxy at the local server, so a request for the unknown host proxied.test
            // reaches it.
            browser.configProxy("localhost", String.valueOf(server.port()));
            browser.loadBlocked("http://proxied.test/page");
            browser.resetProxy();
            assertEquals("one", browser.getTitle());
            // Through the proxy the server records the absolute URL; the direct request below
            // records only the path.
            assertEquals("http://proxied.test/page", server.requests.get(0));

            browser.setUserAgent("Agent/1");
            browser.loadBlocked(server.url("/page"));
            assertEquals("/page", server.requests.get(1));
            // The server sees the custom agent on the second request.
            assertEquals("Agent/1", server.userAgents.get(1));

            server.pages.put("/page", "<title>two</title>");
            browser.loadBlocked(server.url("/page"));
            // The server now returns two, but the same URL still shows one, so the earlier
            // response was reused.
            assertEquals("one", browser.getTitle());
            browser.clearCache();
            // An empty agent restores the default, which the third request carries instead of
            // Agent/1.
            browser.setUserAgent("");
            browser.loadBlocked(server.url("/page"));
            // After clearCache the new content is fetched.
            assertEquals("two", browser.getTitle());
            assertEquals(browser.getBrowser().userAgent(), server.userAgents.get(2));
            assertFalse(server.userAgents.get(2).equals("Agent/1"));
        }

        browser.setAudioMuted(true);
        assertTrue(browser.getBrowser().audio().isMuted());
        browser.setAudioMuted(false);
        assertFalse(browser.getBrowser().audio().isMuted());
    }

    @Test
    void zoom() throws Exception {
        double level = zoomLevel();
        browser.zoomIn();
        // Each zoomIn or zoomOut changes the level by exactly 1.
        assertEquals(level + 1, zoomLevel());
        browser.zoomOut();
        assertEquals(level, zoomLevel());

        // Each scale factor applies once content loads; the expected levels are 0.5 to -3.2, 0.75
        // to -1.2 and 1.44 to 2.
        JxBrowser small = TestBrowsers.create();
        small.addZoomLevelWhenContentLoaded(0.5);
        small.setHtmlBlocked("<p>small</p>");
        assertEquals(-3.2, small.getBrowser().zoom().level().value());
        JxBrowser medium = TestBrowsers.create();
        medium.addZoomLevelWhenContentLoaded(0.75);
        medium.setHtmlBlocked("<p>medium</p>");
        assertEquals(-1.2, medium.getBrowser().zoom().level().value());
        JxBrowser large = TestBrowsers.create();
        large.addZoomLevelWhenContentLoaded(1.44);
        large.setHtmlBlocked("<p>large</p>");
        // Compared within 1e-9 rather than exactly.
        assertEquals(2, large.getBrowser().zoom().level().value(), 1e-9);
        // Zooming other browsers must leave this browser's level unchanged.
        assertEquals(-3.2, small.getBrowser().zoom().level().value());
    }

    @Test
    void swingView() throws Exception {
        StringBuilder html = new StringBuilder("<html><body>");
        // 200 paragraphs make the page much taller than the 300×200 frame, so there is room to
        // scroll.
        for (int i = 0; i < 200; i++) html.append("<p>line ").append(i).append("</p>");
        browser.setHtmlBlocked(html.append("</body></html>").toString());
        JxBrowserView view = new JxBrowserView(browser);
        JFrame frame = new JFrame();
        MouseAdapter mouse = new MouseAdapter() {
        };
        // Listeners added to the wrapper are expected on the inner browser view component.
        view.addMouseListener(mouse);
        view.addMouseWheelListener(mouse);
        assertTrue(List.of(view.getBrowserView().getMouseListeners()).contains(mouse));
        assertTrue(List.of(view.getBrowserView().getMouseWheelListeners()).contains(mouse));
        // Built and shown on the event thread, and awaited, so the components exist before they
        // are looked up.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(view);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        // The test relies on this layout: a JScrollPane first in the browser view, with a
        // JEditorPane in its viewport.
        JScrollPane scrollPane = (JScrollPane) view.getBrowserView().getComponent(0);
        JEditorPane editor = (JEditorPane) scrollPane.getViewport().getView();
        try {
            double level = zoomLevel();
            int ctrl = InputEvent.CTRL_DOWN_MASK;
            // Ctrl with wheel up (rotation -1), Ctrl+= and Ctrl+numpad plus each zoom in once:
            // level + 3.
            SwingUtilities.invokeAndWait(() -> {
                wheel(editor, ctrl, -1);
                key(editor, ctrl, KeyEvent.VK_EQUALS);
                key(editor, ctrl, KeyEvent.VK_ADD);
            });
            assertEquals(level + 3, zoomLevel());
            // Ctrl with wheel down and Ctrl+- zoom out twice; the wheel and plus without Ctrl and
            // Ctrl+A change nothing, so the net is level + 1.
            SwingUtilities.invokeAndWait(() -> {
                wheel(editor, ctrl, 1);
                key(editor, ctrl, KeyEvent.VK_MINUS);
                wheel(editor, 0, -1);
                key(editor, 0, KeyEvent.VK_ADD);
                key(editor, ctrl, KeyEvent.VK_A);
            });
            assertEquals(level + 1, zoomLevel());

            // The editor mirrors the page text down to the last paragraph.
            assertTrue(editor.getText().contains("line 199"));
            browser.scrollToEnd();
            // An empty task waits for events already queued on the event thread, so any scroll
            // update posted by scrollToEnd has run.
            SwingUtilities.invokeAndWait(() -> {
            });
            JScrollBar bar = scrollPane.getVerticalScrollBar();
            assertTrue(bar.getValue() > 0);
            // At the very bottom, value plus visible amount equals the maximum.
            assertEquals(bar.getMaximum(), bar.getValue() + bar.getVisibleAmount());

            // Removing and re-adding the view must not register a second hierarchy listener.
            assertEquals(1, scrollPane.getHierarchyListeners().length);
            SwingUtilities.invokeAndWait(() -> frame.remove(view));
            SwingUtilities.invokeAndWait(() -> frame.add(view));
            assertEquals(1, scrollPane.getHierarchyListeners().length);
        } finally {
            // Disposed on the event thread even when an assertion fails.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Calls the editor's wheel listeners directly instead of going through the event queue, so it
     * must run on the event thread, as its callers do.
     */
    private static void wheel(JEditorPane editor, int modifiers, int rotation) {
        // Unit scrolling by 1; a negative rotation means the wheel moved away from the user.
        MouseWheelEvent event = new MouseWheelEvent(editor, MouseEvent.MOUSE_WHEEL, 0, modifiers, 0, 0, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation);
        for (MouseWheelListener listener : editor.getMouseWheelListeners()) listener.mouseWheelMoved(event);
    }

    /**
     * Calls the editor's key listeners directly with a key-pressed event, bypassing the event
     * queue.
     */
    private static void key(JEditorPane editor, int modifiers, int keyCode) {
        KeyEvent event = new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : editor.getKeyListeners()) listener.keyPressed(event);
    }

    @Test
    void popups() throws Exception {
        CreatePopupCallback create = params -> CreatePopupCallback.Response.create();
        browser.setPopupHandler(create);
        // getPopupHandler returns the very handler that was set.
        assertSame(create, browser.getPopupHandler().get());

        File page = Files.writeString(dir.resolve("popup.html"), "<title>Popup</title>").toFile();
        List<Browser> popups = new ArrayList<>();
        // Records each popup browser, then defers to the superclass, which is expected to load the
        // requested page into the popup.
        browser.setPopupHandler(new JxBrowser.SelfLoadPopupHandler() {
            @Override
            public Response on(Params params) {
                popups.add(params.popupBrowser());
                return super.on(params);
            }
        });
        browser.setHtmlBlocked("<p>opener</p>");
        browser.executeJavaScript("window.open('" + page.toURI() + "')");
        assertEquals(1, popups.size());
        // Exactly one popup opens, and wrapping it shows the opened file's title.
        assertEquals("Popup", new JxBrowser(popups.get(0)).getTitle());
    }

    @Test
    void downloads() throws Exception {
        // A few bytes saved as data.zip to serve as the download content.
        byte[] data = {80, 75, 3, 4, 0, 1, 2};
        File archive = Files.write(dir.resolve("data.zip"), data).toFile();
        File destination = dir.resolve("saved.zip").toFile();
        browser.loadFile(archive);
        // Before a handler is set, loading the archive writes nothing to the destination.
        assertFalse(destination.exists());

        List<DownloadUpdated> updates = new ArrayList<>();
        AtomicBoolean complete = new AtomicBoolean();
        browser.setDownloadHandler(new DownloadHandler() {
            @Override
            public void downloadUpdate(DownloadUpdated event) {
                updates.add(event);
            }

            @Override
            public void downloadComplete() {
                complete.set(true);
            }

            @Override
            public File getDestinationFile() {
                return destination;
            }
        });
        browser.setHtmlBlocked("<p>stays</p>");
        browser.loadFile(archive);
        // With the handler, the archive's exact bytes land in the handler's file.
        assertArrayEquals(data, Files.readAllBytes(destination.toPath()));
        assertEquals(1, updates.size());
        assertTrue(complete.get());
        // One update event, the completion flag set, and the page unchanged, so the download did
        // not navigate away.
        assertTrue(browser.getHtml().contains("stays"));
    }

    @Test
    void printsPdf() throws Exception {
        File pdf = dir.resolve("page.pdf").toFile();
        CountDownLatch latch = new CountDownLatch(1);
        browser.setHtmlBlocked("<html><body><p>Printable text</p></body></html>");
        browser.print();
        // Printing without an exporter callback writes no PDF.
        assertFalse(pdf.exists());
        browser.addPDFExporterCallbackAndPrint(new PDFExporterCallback(pdf, latch));
        browser.print();
        // The latch is already at 0 when print returns, so the export has finished by then.
        assertEquals(0, latch.getCount());
        // PDFBox reads the file back so the page text can be found in it.
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertTrue(new PDFTextStripper().getText(document).contains("Printable text"));
        }
    }

    @Test
    void screenshotAndPoint() throws Exception {
        browser.setSize(300, 200);
        browser.setHtmlBlocked("<html><body><h1>Drawn heading</h1></body></html>");
        BufferedImage image = browser.getScreenshot();
        // The screenshot takes the size set above.
        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());
        Set<Integer> colors = new HashSet<>();
        for (int x = 0; x < 300; x++) for (int y = 0; y < 200; y++) colors.add(image.getRGB(x, y));
        // More than one distinct colour shows that something was drawn, not a blank fill.
        assertTrue(colors.size() > 1);

        Optional<PointInspection> inside = browser.consumeNodeAtPoint(10, 10);
        assertTrue(inside.get().node().get().textContent().contains("Drawn heading"));
        // Pixel columns run from 0 to 299, so x = 300 lies outside the view and the inspection
        // finds no node.
        assertTrue(browser.consumeNodeAtPoint(300, 10).get().node().isEmpty());
    }

    @Test
    void dialogsAndLifecycle() throws Exception {
        browser.setHtmlBlocked("<p>dialogs</p>");
        // With no confirm callback, confirm returns false.
        assertEquals(Optional.of(false), browser.executeJavaScriptAndReturnValue("confirm('sure?')"));
        List<String> messages = new ArrayList<>();
        browser.setAlertCallback((params, action) -> {
            messages.add(params.message());
            action.ok();
        });
        browser.setConfirmCallback((params, action) -> {
            messages.add(params.message());
            action.ok();
        });
        browser.executeJavaScript("alert('hello')");
        // The confirm callback's action.ok() makes confirm return true; both dialog messages are
        // recorded in order.
        assertEquals(Optional.of(true), browser.executeJavaScriptAndReturnValue("confirm('sure?')"));
        assertEquals(List.of("hello", "sure?"), messages);

        List<String> injected = new ArrayList<>();
        browser.setScriptContextListener(params -> {
            injected.add(params.frame().html());
            return InjectJsCallback.Response.proceed();
        });
        browser.setHtmlBlocked("<p>injected</p>");
        // One load gives exactly one call, and the frame's HTML at that point already holds the
        // new content.
        assertEquals(1, injected.size());
        assertTrue(injected.get(0).contains("injected"));

        AtomicBoolean closed = new AtomicBoolean();
        browser.addDisposeListener(event -> closed.set(true));
        browser.dispose();
        assertTrue(closed.get());
        assertTrue(browser.isDisposed());
        // After dispose, the listener has fired, the browser reports itself disposed, and its
        // location is EMPTY_LOCATION.
        assertEquals(JxBrowser.EMPTY_LOCATION, browser.getCurrentLocation());
    }
}
