/*
 * Wraps a Swing BrowserView in a JComponent that it fills through BorderLayout, adds Ctrl or Meta
 * zoom handling for keys and the mouse wheel, and forwards input listener registration to the
 * inner view. A ContainerWatcher on the inner view swaps each added child's hierarchy listeners
 * for wrappers that log ObjectClosedException instead of throwing it. removeNotify reverses that
 * swap on the first child before detaching. The two listener lists are filled and cleared
 * together.
 */
package jxbrowser.impl;

import com.teamdev.jxbrowser.ObjectClosedException;
import com.teamdev.jxbrowser.browser.callback.input.MoveMouseWheelCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JxBrowserView extends JComponent {

    private static final Logger LOG = LoggerFactory.getLogger(JxBrowserView.class);

    /**
     * Decoded once at class load by the XOR routine below and used only as the log text for a
     * caught ObjectClosedException.
     */
    private static final String WARNING_MESSAGE = decode("");

    private final BrowserView browserView;
    private final JxBrowser browser;
    /**
     * Wrappers currently installed on a child, kept so removeNotify can take them off; filled in
     * step with wrappedListeners.
     */
    private final List<HierarchyListener> hierarchyListeners;
    private final List<HierarchyListener> wrappedListeners;
    private final ContainerListener containerListener;

    /**
     * Static and shared by every instance, and also read by BrowserDataDirs.cleanUp; when set, the
     * zoom-in paths below do not return early.
     */
    public static boolean flag;

    public JxBrowserView(JxBrowser browser) {
        this.browser = browser;
        this.hierarchyListeners = new ArrayList<>();
        this.wrappedListeners = new ArrayList<>();
        setLayout(new BorderLayout());
        browserView = BrowserView.newInstance(browser.getBrowser());
        // The watcher listens on the inner view, so only components added to it from now on get
        // their hierarchy listeners wrapped.
        containerListener = new ContainerWatcher();
        browserView.addContainerListener(containerListener);

        browser.setPressKeyCallback(params -> {
            changeBrowserZoomKeyEvent(params);
            return PressKeyCallback.Response.proceed();
        });

        // With Ctrl or Meta held, a positive deltaY zooms in and a negative one zooms out, while
        // zero does neither; every path proceeds, so the page still gets the wheel event.
        browser.setMouseWheelCallBack(params -> {
            if (params.event().keyModifiers().isControlDown() || params.event().keyModifiers().isMetaDown()) {
                if (params.event().deltaY() > 0) {
                    browser.zoomIn();
                    if (!flag)
                        return MoveMouseWheelCallback.Response.proceed();
                }
            }
            if (params.event().keyModifiers().isControlDown() || params.event().keyModifiers().isMetaDown()) {
                if (params.event().deltaY() < 0) {
                    browser.zoomOut();
                    return MoveMouseWheelCallback.Response.proceed();
                }
            }
            return MoveMouseWheelCallback.Response.proceed();
        });

        add(browserView);

        if (flag)
            JxBrowser.f = !JxBrowser.f;
    }

    public JxBrowser getBrowser() {
        return browser;
    }

    public BrowserView getBrowserView() {
        return browserView;
    }

    /**
     * Ctrl or Meta with numpad add or plus zooms in, and with subtract or minus zooms out; when
     * flag is set the second check still runs but cannot match the same key.
     */
    public void changeBrowserZoomKeyEvent(PressKeyCallback.Params params) {
        if (params.event().keyModifiers().isControlDown() || params.event().keyModifiers().isMetaDown())
            if (params.event().keyCode() == KeyCode.KEY_CODE_ADD ||
                    params.event().keyCode() == KeyCode.KEY_CODE_OEM_PLUS) {
                browser.zoomIn();
                if (!flag)
                    return;
            }

        if (params.event().keyModifiers().isControlDown() || params.event().keyModifiers().isMetaDown())
            if ((params.event().keyCode() == KeyCode.KEY_CODE_SUBTRACT ||
                    params.event().keyCode() == KeyCode.KEY_CODE_OEM_MINUS))
                browser.zoomOut();
    }


    /**
     * Registered on the inner BrowserView rather than on this wrapper.
     */
    @Override
    public void addMouseListener(MouseListener listener) {
        browserView.addMouseListener(listener);
    }

    @Override
    public void addKeyListener(KeyListener listener) {
        browserView.addKeyListener(listener);
    }

    @Override
    public void addComponentListener(ComponentListener listener) {
        browserView.addComponentListener(listener);
    }

    @Override
    public void addMouseMotionListener(MouseMotionListener listener) {
        browserView.addMouseMotionListener(listener);
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener listener) {
        browserView.addMouseWheelListener(listener);
    }

    /**
     * Only the first child of the inner view is treated as the peer: wrappers come off, originals
     * go back, and both lists are cleared, so a later re-add starts empty; with no children the
     * lists are kept.
     */
    @Override
    public void removeNotify() {
        final Optional<Component> peer = Stream.of(browserView.getComponents()).findFirst();
        peer.ifPresent(c -> {
            hierarchyListeners.forEach(c::removeHierarchyListener);
            hierarchyListeners.clear();
            wrappedListeners.forEach(c::addHierarchyListener);
            wrappedListeners.clear();
        });
        super.removeNotify();
    }

    /**
     * Records the wrapper and the original together so that removeNotify can undo the swap.
     */
    private void wrapHierarchyListener(Component child, HierarchyListener listener) {
        // Replaces the listener with a wrapper that logs ObjectClosedException instead of propagating it
        final HierarchyListener wrapper = event -> {
            try {
                listener.hierarchyChanged(event);
            } catch (ObjectClosedException e) {
                LOG.warn(WARNING_MESSAGE, e);
            }
        };
        child.removeHierarchyListener(listener);
        child.addHierarchyListener(wrapper);

        hierarchyListeners.add(wrapper);
        wrappedListeners.add(listener);
    }

    /**
     * XORs each character with one of seven keys picked by its index mod 7 and interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int xor;
            switch (i % 7) {
                case 0: xor = 40; break;
                case 1: xor = 117; break;
                case 2: xor = 100; break;
                case 3: xor = 67; break;
                case 4: xor = 52; break;
                case 5: xor = 33; break;
                default: xor = 91; break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

    /**
     * Wraps only the listeners a child already has when it is added; listeners added to it later
     * stay unwrapped.
     */
    private class ContainerWatcher implements ContainerListener {
        @Override
        public void componentAdded(ContainerEvent event) {
            final Component child = event.getChild();
            Stream.of(child.getHierarchyListeners()).forEach(listener ->
                    wrapHierarchyListener(child, listener)
            );
        }

        /**
         * On any removal the watcher detaches itself, so children added afterwards are no longer
         * wrapped.
         */
        @Override
        public void componentRemoved(ContainerEvent event) {
            event.getContainer().removeContainerListener(containerListener);
        }

    }
}
