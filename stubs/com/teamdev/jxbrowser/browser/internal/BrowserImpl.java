// Stand-in for the browser engine: a browser, holding the page it shows.
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.ObjectClosedException;
import com.teamdev.jxbrowser.audio.Audio;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.SavePageType;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.internal.Callbacks;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.profile.Profile;
import com.teamdev.jxbrowser.search.TextFinder;
import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.zoom.Zoom;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JEditorPane;

public class BrowserImpl extends Callbacks implements Browser {

    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id = IDS.incrementAndGet();
    private final Engine engine;
    private final Navigation navigation = new Navigation(this);
    private final Audio audio = new Audio();
    private final Zoom zoom = new Zoom();
    private volatile String userAgent = "Mozilla/5.0 (X11; Linux x86_64) Chrome";
    private volatile Dimension size = new Dimension(800, 600);
    private volatile Frame frame;
    private volatile boolean closed;

    public BrowserImpl(Engine engine) {
        this.engine = engine;
        navigation.loadUrl("about:blank");
    }

    public int id() {
        return id;
    }

    public Engine engine() {
        return engine;
    }

    @Override
    public Profile profile() {
        return engine.profile();
    }

    @Override
    public Navigation navigation() {
        return navigation;
    }

    @Override
    public Optional<Frame> mainFrame() {
        return closed ? Optional.empty() : Optional.ofNullable(frame);
    }

    /** Makes the page the one shown, and hands its frame to the InjectJsCallback before any script runs. */
    public Frame show(org.jsoup.nodes.Document page) {
        Frame shown = new Frame(this, page);
        frame = shown;
        get(InjectJsCallback.class).ifPresent(callback -> callback.on(new InjectJsCallback.Params(shown)));
        return shown;
    }

    @Override
    public TextFinder textFinder() {
        return frame.textFinder();
    }

    @Override
    public String userAgent() {
        return userAgent;
    }

    public void userAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String url() {
        if (closed) throw new ObjectClosedException();
        return frame.page().location();
    }

    /**
     * Unlike url, this has no closed check; JxBrowser throws ObjectClosedException here too once
     * the browser is closed.
     */
    public String title() {
        return frame.page().title();
    }

    /**
     * Writes only the frame's HTML and ignores assetsDir and type, while JxBrowser's complete save
     * types also store the page's resources in assetsDir.
     */
    public boolean saveWebPage(Path htmlFile, Path assetsDir, SavePageType type) {
        try {
            Files.writeString(htmlFile, frame.html());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void resize(int width, int height) {
        size = new Dimension(width, height);
    }

    public Dimension size() {
        return size;
    }

    @Override
    public Audio audio() {
        return audio;
    }

    @Override
    public Zoom zoom() {
        return zoom;
    }

    /** The page painted by Swing's HTML renderer at the browser's size. */
    public Bitmap bitmap() {
        Dimension size = this.size;
        JEditorPane pane = new JEditorPane("text/html", frame.html());
        pane.setSize(size);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        pane.print(graphics);
        graphics.dispose();
        return new Bitmap(image);
    }

    public void close() {
        if (closed) return;
        cleanup();
        fire(new BrowserClosed());
    }

    public boolean isClosed() {
        return closed;
    }

    public void cleanup() {
        closed = true;
    }
}
