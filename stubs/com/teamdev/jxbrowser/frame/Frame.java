// Stand-in for the browser engine: a loaded page, running its scripts with Rhino.
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.callback.PrintCallback;
import com.teamdev.jxbrowser.browser.callback.PrintHtmlCallback;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.dom.Element;
import com.teamdev.jxbrowser.dom.PointInspection;
import com.teamdev.jxbrowser.print.PdfPrinter;
import com.teamdev.jxbrowser.print.Printers;
import com.teamdev.jxbrowser.search.TextFinder;

import java.awt.Dimension;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.jsoup.nodes.Entities;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class Frame {

    private final BrowserImpl browser;
    private final org.jsoup.nodes.Document page;
    private final TextFinder textFinder = new TextFinder(this);
    private ScriptableObject scope;

    public Frame(BrowserImpl browser, org.jsoup.nodes.Document page) {
        this.browser = browser;
        this.page = page;
    }

    /** The page's jsoup tree; its location is the page's URL. */
    public org.jsoup.nodes.Document page() {
        return page;
    }

    public TextFinder textFinder() {
        return textFinder;
    }

    /**
     * Always true, unlike JxBrowser, where a child frame such as an iframe gives false.
     */
    public boolean isMain() {
        return true;
    }

    public Browser browser() {
        return browser;
    }

    public String html() {
        return page.outerHtml();
    }

    public Optional<Document> document() {
        return Optional.of(new Document(page));
    }

    public String selectionAsHtml() {
        return Entities.escape(textFinder.selection());
    }

    public void execute(EditorCommand command) {
        browser.fire(command);
    }

    /** The body for a point inside the browser, no node outside it. */
    public PointInspection inspect(int x, int y) {
        Dimension size = browser.size();
        // Any point inside gives the body, where JxBrowser gives the deepest node at that point.
        boolean inside = x >= 0 && y >= 0 && x < size.width && y < size.height;
        return new PointInspection(inside ? Optional.of(new Element(page.body())) : Optional.empty());
    }

    public void print() {
        browser.get(PrintCallback.class).ifPresent(print -> print.on(new PrintCallback.Params(), () ->
                browser.get(PrintHtmlCallback.class).ifPresent(html -> html.on(
                        new PrintHtmlCallback.Params(new Printers(new PdfPrinter<>(new PdfPrinter.HtmlSettings()))),
                        printer -> printer.print(page)))));
    }

    /** Numbers come back as Double, strings as String, booleans as Boolean, anything else as null. */
    public synchronized Object executeJavaScript(String script) {
        // Rhino runs the script with no document or DOM in scope, unlike the Chromium page in
        // JxBrowser, and a script object gives null here rather than a JsObject.
        Context context = Context.enter();
        try {
            context.setLanguageVersion(Context.VERSION_ES6);
            Object result = context.evaluateString(scope(context), script, page.location(), 1, null);
            if (result instanceof Number) return ((Number) result).doubleValue();
            if (result instanceof CharSequence) return result.toString();
            return result instanceof Boolean ? result : null;
        } finally {
            Context.exit();
        }
    }

    private ScriptableObject scope(Context context) {
        if (scope == null) {
            scope = context.initSafeStandardObjects();
            scope.put("window", scope, scope);
            // alert and confirm return as soon as the callback returns, so a confirm answered
            // later reads false; in Chromium both hold the script until the dialog is answered.
            define("alert", message -> {
                browser.get(AlertCallback.class).ifPresent(alert -> alert.on(new AlertCallback.Params(message), () -> {
                }));
                return Undefined.instance;
            });
            define("confirm", message -> {
                AtomicBoolean answer = new AtomicBoolean();
                browser.get(ConfirmCallback.class).ifPresent(confirm ->
                        confirm.on(new ConfirmCallback.Params(message), () -> answer.set(true)));
                return answer.get();
            });
            define("open", url -> {
                browser.get(CreatePopupCallback.class)
                        .map(create -> create.on(new CreatePopupCallback.Params(url)))
                        .ifPresent(created -> {
                            Browser popup = browser.engine().newBrowser();
                            browser.get(OpenPopupCallback.class).ifPresent(open -> open.on(new OpenPopupCallback.Params(popup)));
                        });
                return null;
            });
        }
        return scope;
    }

    private void define(String name, Function<String, Object> function) {
        scope.put(name, scope, new LambdaFunction(scope, name, 1, (context, global, self, args) ->
                function.apply(args.length > 0 ? Context.toString(args[0]) : "")));
    }
}
