// Stand-in for the browser engine: a Swing view of a browser's page.
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.input.MoveMouseWheelCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.frame.EditorCommand;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;
import com.teamdev.jxbrowser.ui.event.KeyPressed;
import com.teamdev.jxbrowser.ui.event.MouseWheelMoved;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** The page in Swing's HTML renderer; keys and wheel turns over it go to the browser's input callbacks. */
public final class BrowserView extends JPanel {

    private final Browser browser;
    /**
     * Swing's HTML renderer shows only part of HTML and CSS and runs no JavaScript, so pages can
     * look and behave unlike the engine's Chromium rendering.
     */
    private final JEditorPane editor = new JEditorPane();
    private final JScrollPane scrollPane = new JScrollPane(editor);

    private BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = browser;
        editor.setContentType("text/html");
        editor.setEditable(false);
        scrollPane.addHierarchyListener(event -> {
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && scrollPane.isShowing()) refresh();
        });
        browser.navigation().on(LoadFinished.class, event -> SwingUtilities.invokeLater(this::refresh));
        browser.on(EditorCommand.class, command -> SwingUtilities.invokeLater(() -> {
            JScrollBar bar = scrollPane.getVerticalScrollBar();
            bar.setValue(bar.getMaximum());
        }));
        editor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                browser.get(PressKeyCallback.class).ifPresent(callback -> callback.on(
                        new PressKeyCallback.Params(new KeyPressed(keyCode(event.getKeyCode()), modifiers(event)))));
            }
        });
        editor.addMouseWheelListener(event -> browser.get(MoveMouseWheelCallback.class).ifPresent(callback -> callback.on(
                new MoveMouseWheelCallback.Params(new MouseWheelMoved(-event.getPreciseWheelRotation(), modifiers(event))))));
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }

    /** The page's component joins the view when the view is made displayable. */
    @Override
    public void addNotify() {
        if (getComponentCount() == 0) add(scrollPane);
        super.addNotify();
    }

    private void refresh() {
        editor.setText(browser.mainFrame().map(Frame::html).orElse(""));
    }

    /**
     * Only these keys get their own code here, and every other key is passed on as
     * KEY_CODE_UNKNOWN, whereas the engine's key events carry the real code of each key.
     */
    private static KeyCode keyCode(int code) {
        switch (code) {
            case KeyEvent.VK_ADD:
                return KeyCode.KEY_CODE_ADD;
            case KeyEvent.VK_EQUALS:
            case KeyEvent.VK_PLUS:
                return KeyCode.KEY_CODE_OEM_PLUS;
            case KeyEvent.VK_SUBTRACT:
                return KeyCode.KEY_CODE_SUBTRACT;
            case KeyEvent.VK_MINUS:
                return KeyCode.KEY_CODE_OEM_MINUS;
            default:
                return KeyCode.KEY_CODE_UNKNOWN;
        }
    }

    private static KeyModifiers modifiers(InputEvent event) {
        return new KeyModifiers(event.isControlDown(), event.isMetaDown());
    }
}
