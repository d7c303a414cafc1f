package jxbrowser.impl;

import com.teamdev.jxbrowser.ObjectClosedException;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.SavePageType;
import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.browser.callback.BrowserAsyncCallback;
import com.teamdev.jxbrowser.browser.callback.BrowserSyncCallback;
import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.callback.PrintCallback;
import com.teamdev.jxbrowser.browser.callback.PrintHtmlCallback;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.browser.callback.input.MoveMouseWheelCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.browser.event.RenderProcessTerminated;
import com.teamdev.jxbrowser.browser.event.StatusChanged;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.cache.HttpCache;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.dom.Element;
import com.teamdev.jxbrowser.dom.Node;
import com.teamdev.jxbrowser.dom.PointInspection;
import com.teamdev.jxbrowser.dom.SearchContext;
import com.teamdev.jxbrowser.dom.XPathResultType;
import com.teamdev.jxbrowser.dom.event.Event;
import com.teamdev.jxbrowser.dom.event.internal.rpc.EventType;
import com.teamdev.jxbrowser.download.event.DownloadFinished;
import com.teamdev.jxbrowser.download.event.DownloadUpdated;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.EditorCommand;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.LoadUrlParams;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.NavigationEntry;
import com.teamdev.jxbrowser.navigation.callback.NavigationCallback;
import com.teamdev.jxbrowser.navigation.callback.StartNavigationCallback;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationEvent;
import com.teamdev.jxbrowser.net.ByteData;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.TextData;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;
import com.teamdev.jxbrowser.net.callback.CanGetCookiesCallback;
import com.teamdev.jxbrowser.net.callback.NetworkCallback;
import com.teamdev.jxbrowser.net.event.NetworkEvent;
import com.teamdev.jxbrowser.net.event.ResponseBytesReceived;
import com.teamdev.jxbrowser.net.proxy.CustomProxyConfig;
import com.teamdev.jxbrowser.net.proxy.DirectProxyConfig;
import com.teamdev.jxbrowser.view.swing.graphics.BitmapImage;
import com.teamdev.jxbrowser.zoom.ZoomLevel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import jxbrowser.api.BrowserSearch;
import jxbrowser.api.NavigationUrlAcceptor;
import jxbrowser.callback.PDFExporterCallback;
import jxbrowser.callback.network.BeforeSendUploadDataCompositeCallbackDelegate;
import jxbrowser.util.CannotFindElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.internal.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public class JxBrowser {

    private static final Logger logger = LoggerFactory.getLogger(JxBrowser.class);

    private static final String[] STRINGS = decodeStrings();

    public static final String EMPTY_LOCATION = STRINGS[16];

    /** 10 sec */
    public static final int JS_TIMEOUT_MILLIS = 10_000;

    public static final long JS_READY_REPEAT_CHECK_TIMEOUT_MILLIS = 3_000;

    public static boolean f;

    private final BrowserImpl browser;
    private final BrowserSearch search;

    private final String userAgent;

    // The string table is packed into two blocks of length-prefixed segments, each segment XOR-ed with a rolling key.
    private static String[] decodeStrings() {
        String[] strings = new String[23];
        int index = 0;
        String[] blocks = {"JKu\u00173\u00054\u0005g^G\u0013\u00085\u0018m\n\u0005\u0002\u000b-\u0018mXG\u000b\u0019\u000e3\u00054\u0005g^G\u001c\u000b;\u000f(Q\u001a\u00163\u00054\u0005g^G\u0016\r4\u000f(O\u000b\u0015\u0009?\u0005|Y]P\u000c3\u000b4\u001fmD\u0013]0#\u001bm\u0007\u0018\u0010.\u001b2\u0005H\u0003WM\u0007\u001f3\u00054\u0005g^G\u0016\r4\u000f(O\u000b\u0015\u0009?\u0005|\n\u0010\u0019\u00102K|O\u001f\u0004^z\u0011\u0018\u0010.\u001b2\u0005H\u001c\u000b9\ndB\u0008\u0003\u0010u\u0009\u0004\u0001\"\u001f'B\u0013\u001d\u0008\n\u0012\u0005)\u000eSB\u0015\u0015\u0002\u0007\u0018\u0004\u0001\"\u001f'B\u0013\u001d\u0008aKkB\u0006\u0002\u0017?\u001f5_\u0013\u0016Ib\u0004\u0012\u0005)\u000e\u0004\u0018\u0016?\r", "<\u000b9\n|C\u0008\u001eD/\u0005cD\u0008\u0007\n\u00133\u00054\u0005g^G\u0003\u00105\u001b(F\u0008\u0011\u00003\u0005o\u0000\u0015_Kp0kE\u0009\u0004\u00053\u0005{\u0002\u0013\u0015\u001c.C!\u0006@\u00124+\u00178}H\u0013\u0002\u0001?&gN\u000e\u0016\r?\u000f\u00153\u00054\u0005g^G\u0016\r4\u000f(O\u000b\u0015\u0009?\u0005|\u0010G\u000b\u0011\u00065\u001e|\u0010\u0005\u001c\u00054\u0000\u0011\u0018\u0010.\u001b2\u0005H\u001c\u000b9\ndB\u0008\u0003\u0010u\u000c3\u000b4\u001fmD\u0013]0#\u001bm"};
        char[] firstSegmentLengths = {'\u0003', '\u0010'};
        for (int block = 0; block < blocks.length; block++) {
            String packed = blocks[block];
            int length = packed.length();
            char segmentLength = firstSegmentLengths[block];
            int position = -1;
            while (true) {
                position++;
                strings[index++] = decodeSegment(packed.substring(position, position + segmentLength));
                position += segmentLength;
                if (position >= length) break;
                segmentLength = packed.charAt(position);
            }
        }
        return strings;
    }

    private static String decodeSegment(String segment) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 112;
            case 1:
                return 100;
            case 2:
                return 90;
            case 3:
                return 107;
            case 4:
                return 8;
            case 5:
                return 42;
            default:
                return 103;
        }
    }

    public JxBrowser(Browser browser) {
        this.browser = (BrowserImpl) browser;

        userAgent = browser.userAgent();

        search = new JxBrowserSearch(browser);
        browser.set(ConfirmCallback.class, (params, action) -> {
        });
        browser.set(CreatePopupCallback.class, params -> CreatePopupCallback.Response.create());
        browser.set(StartDownloadCallback.class, (params, action) -> {
        });
        browser.set(PrintCallback.class, (params, action) -> {
        });
    }

    public Browser getBrowser() {
        return browser;
    }

    public void clearCache() {
        browser.profile().httpCache().clear().join();
    }

    public <T extends BrowserSyncCallback> void addBrowserCallback(Class<T> callbackClass, T callback) {
        browser.set(callbackClass, callback);
    }

    public <T extends BrowserSyncCallback> void removeBrowserCallback(Class<T> callbackClass) {
        browser.remove(callbackClass);
    }

    public <T extends BrowserAsyncCallback> T setBrowserAsyncCallback(Class<T> callbackClass, T callback) {
        return browser.set(callbackClass, callback);
    }

    public <T extends BrowserAsyncCallback> T removeBrowserAsyncCallback(Class<T> callbackClass) {
        return browser.remove(callbackClass);
    }

    public void load(@NotNull String url) {
        browser.navigation().loadUrl(url);
    }

    public void loadSafely(@NotNull String url) {
        try {
            browser.navigation().loadUrl(url);
        } catch (ObjectClosedException e) {
            logger.warn(STRINGS[2], url, e);
        }
    }

    public void loadBlocked(@NotNull String url) throws InterruptedException {
        loadBlocked(url, 60_000L);
    }

    public void loadBlocked(@NotNull String url, long timeoutMillis) throws InterruptedException {
        runAndWaitReady(() -> load(url), timeoutMillis);
    }

    public void loadFile(@NotNull File file) {
        browser.navigation().loadUrl(file.getAbsolutePath());
    }

    public void loadFileBlocked(@NotNull File file) throws InterruptedException {
        loadFileBlocked(file, 60_000L);
    }

    public void loadFileBlocked(@NotNull File file, long timeoutMillis) throws InterruptedException {
        runAndWaitReady(() -> loadFile(file), timeoutMillis);
    }

    public void load(@NotNull LoadUrlParams loadUrlParams) {
        browser.navigation().loadUrl(loadUrlParams);
    }

    public void loadBlocked(@NotNull LoadUrlParams loadUrlParams) throws InterruptedException {
        loadBlocked(loadUrlParams, 60_000L);
    }

    public void loadBlocked(@NotNull LoadUrlParams loadUrlParams, long timeoutMillis) throws InterruptedException {
        runAndWaitReady(() -> load(loadUrlParams), timeoutMillis);
    }

    public void loadHtml(@NotNull String html, @NotNull String baseUrl) {
        setHtml(addCharsetMeta(html, baseUrl), baseUrl);
    }

    public void loadHtmlWithoutUrl(@NotNull String html, @NotNull String domain, @Nullable Charset charset) {
        setHtmlWithoutUrl(addCharsetMeta(html, domain), charset);
    }

    public void loadHtmlWithoutUrl(@NotNull String html, @NotNull String domain) {
        setHtmlWithoutUrl(addCharsetMeta(html, domain));
    }

    private String addCharsetMeta(@NotNull String html, @NotNull String domain) {
        var document = parseDocument(html, domain);
        var head = document.head();

        org.jsoup.nodes.Element meta = head.selectFirst(STRINGS[10]);
        if(meta == null) {
            meta = new org.jsoup.nodes.Element(STRINGS[12]);
            meta.attr(STRINGS[13], domain);
            if(head.childNodeSize() == 0) {
                meta.appendTo(head);
            } else {
                head.child(0).before(meta);
            }
        }

        return document.outerHtml();
    }

    public void loadHtmlBlocked(@NotNull String html, @NotNull String domain, @Nullable Charset charset) throws InterruptedException {
        runAndWaitReady(() -> loadHtmlWithoutUrl(html, domain, charset), 60_000);
    }

    public void loadHtmlBlocked(@NotNull String html, @NotNull String domain, long timeoutMillis) throws InterruptedException {
        runAndWaitReady(() -> loadHtml(html, domain), timeoutMillis);
    }

    public void waitReady() throws InterruptedException {
        waitLoaded(browser, 60_000);
    }

    public String getHtml() {
        MemoizationConsumer<String> consumer = new MemoizationConsumer<>();
        browser.mainFrame().ifPresent(f -> consumer.accept(f.html()));
        return consumer.getValue().orElse("");
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    public void setHtml(String html, @Nullable String domain) {
        String host = domain != null ? domain.substring(domain.indexOf(STRINGS[0]) + 3) : domain;
        TextData textData = TextData.of(html);
        LoadUrlParams loadUrlParams = LoadUrlParams.newBuilder(STRINGS[5] + host)
                .uploadData(textData)
                .addExtraHeader(HttpHeader.of(STRINGS[4], STRINGS[11]))
                .build();
        browser.navigation().loadUrl(loadUrlParams);
    }

    public void setHtmlWithoutUrl(String html) {
        TextData textData = TextData.of(html);
        LoadUrlParams loadUrlParams = LoadUrlParams.newBuilder(STRINGS[8])
                .uploadData(textData)
                .addExtraHeader(HttpHeader.of(STRINGS[22], STRINGS[9]))
                .build();

        load(loadUrlParams);

    }

    public void setHtmlWithoutUrl(String html, @Nullable Charset charset) {
        LoadUrlParams.Builder paramsBuilder = LoadUrlParams.newBuilder(STRINGS[21])
                .addExtraHeader(HttpHeader.of(STRINGS[4], STRINGS[11]));

        if(charset == null) paramsBuilder.uploadData(TextData.of(html));
        else paramsBuilder.uploadData(ByteData.of(html.getBytes(charset)));

        load(paramsBuilder.build());

    }

    public void setHtmlBlocked(String html) throws InterruptedException {
        runAndWaitReady(() -> setHtml(html));
    }

    public void saveHtml(Path html, Path assets) {
        browser.saveWebPage(html, assets, SavePageType.ONLY_HTML);
    }

    public void setDownloadHandler(final DownloadHandler handler) {
        browser.set(StartDownloadCallback.class, (params, action) -> {
            params.download().on(DownloadUpdated.class, handler::downloadUpdate);
            params.download().on(DownloadFinished.class, f -> handler.downloadComplete());
            action.download(handler.getDestinationFile().toPath());
        });
    }

    public void executeCommand(final EditorCommand command) {
        browser.mainFrame().ifPresent(f -> f.execute(command));
    }

    public void setSize(int width, int height) {
        browser.resize(width, height);
    }

    public void setAudioMuted(boolean muted) {
        if(muted) browser.audio().mute();
        else browser.audio().unmute();
    }

    public void stop() {
        browser.navigation().stop();
    }

    public void refresh() {
        browser.navigation().reload();
    }

    public void refreshBlocked() throws InterruptedException {
        runAndWaitReady(this::refresh);
    }

    public String getCurrentLocation() {
        String currentLocation;
        try {
            currentLocation = browser.url();
        } catch (IllegalStateException e) {
            logger.warn(STRINGS[14], e);
            currentLocation = EMPTY_LOCATION;
        }
        return currentLocation;
    }

    public boolean canGoBack() {
        return browser.navigation().canGoBack();
    }

    public void goBack() {
        browser.navigation().goBack();
    }

    public boolean canGoForward() {
        return browser.navigation().canGoForward();
    }

    public void goForward() {
        browser.navigation().goForward();
    }

    public void zoomIn() {
        browser.zoom().in();
    }

    public void zoomOut() {
        browser.zoom().out();
    }

    public void executeJavaScript(String javaScript) {
        browser.mainFrame().ifPresent(f -> f.executeJavaScript(javaScript));
    }

    public <V> void executeJavaScriptAndReturnValue(String script, Consumer<V> consumer) {
        browser.mainFrame().ifPresent(f -> consumer.accept((V) f.executeJavaScript(script)));
    }

    public <V> Optional<V> executeJavaScriptAndReturnValue(String script) {
        return executeJavaScriptAndReturnValue(browser, script);
    }

    public static <V> Optional<V> executeJavaScriptAndReturnValue(Browser browser, String script) {
        Optional<V> result = Optional.empty();
        Optional<Frame> mainFrame = browser.mainFrame();
        if(mainFrame.isPresent()) result = Optional.ofNullable((V) mainFrame.get().executeJavaScript(script));
        return result;
    }

    public String getSelectedHtml() {
        return browser.mainFrame()
                .map(Frame::selectionAsHtml)
                .orElse("");

    }

    public Optional<Document> getDocument() {
        return documentOf(browser);
    }

    public Supplier<Optional<Element>> getDocumentElementProvider() {
        return () -> getDocument().flatMap(Document::documentElement);
    }

    public Document getReadyDocument() throws InterruptedException {
        return readyDocument(browser);
    }

    public boolean canFindElementByCSS(String selector) throws InterruptedException {
        Document readyDocument = getReadyDocument();
        if(!readyDocument.documentElement().isPresent()) return false;
        return readyDocument.documentElement().get().findElementByCssSelector(selector).isPresent();
    }

    public boolean canFindElementById(String id) throws InterruptedException {
        Document readyDocument = getReadyDocument();
        if(!readyDocument.documentElement().isPresent()) return false;
        return readyDocument.documentElement().get().findElementById(id).isPresent();
    }

    private static Optional<Document> documentOf(Browser browser) {
        return browser.mainFrame().flatMap(Frame::document);
    }

    private static Document readyDocument(Browser browser) throws InterruptedException {
        int repeats = 10 * 60;

        Optional<Document> document;
        while (readyDocument(browser, document = documentOf(browser)).isEmpty()) {

            if(repeats-- < 0) throw new RuntimeException(new TimeoutException());

            Thread.sleep(100);
        }

        return document.get();
    }

    private static Optional<Document> readyDocument(Browser browser, Optional<Document> document) {
        return document.map(doc -> doc
                        .documentElement()
                        .map(e -> doc)
                        .orElse(null))
                .or(Optional::empty);
    }

    public void dispose() {
        try {
            stopLoadingIfOpen();
            browser.close();
        } catch (IllegalStateException e) {
            logger.warn(STRINGS[1], browser.id(), e);
            browser.cleanup();
        }
    }

    private void stopLoadingIfOpen() {
        try {
            if(!browser.isClosed()) browser.navigation().stop();
        } catch (IllegalStateException e) {
            logger.warn(STRINGS[15], e);
        }
    }

    public BufferedImage getScreenshot() {
        return BitmapImage.toToolkit(browser.bitmap());
    }

    public CookieStore getCookieStorage() {
        return browser.profile().cookieStore();
    }

    public void setNewCookies(List<Cookie> cookieList) {
        if(Objects.nonNull(cookieList)) {
            browser.profile().cookieStore().deleteAll();
            cookieList.forEach(cookie -> browser.profile().cookieStore().set(cookie));
        }
    }

    public void configProxy(String host, String port) {
        browser.profile().proxy().config(CustomProxyConfig.newInstance(host, port));
    }

    public void resetProxy() {
        browser.profile().proxy().config(DirectProxyConfig.newInstance());
    }

    public HttpCache getCacheStorage() {
        return browser.profile().httpCache();
    }

    public BrowserSearch getSearch() {
        return search;
    }

    public void findPrevious(JxBrowserSearchParams params) {
        search.findPrevious(params);
    }

    public void findNext(JxBrowserSearchParams params) {
        search.findNext(params);
    }

    public <T extends NetworkCallback> void addNetworkCallback(Class<T> c, T commonCallback) {
        browser.profile().network().set(c, commonCallback);
    }

    public void setNavigationUrlAcceptor(final NavigationUrlAcceptor acceptor) {
        browser.navigation().set(StartNavigationCallback.class, new UrlAcceptorCallback(acceptor));
    }

    public void setPressKeyCallback(PressKeyCallback pressKeyCallback) {
        browser.set(PressKeyCallback.class, pressKeyCallback);
    }

    public void setMouseWheelCallBack(MoveMouseWheelCallback mouseWheelCallback) {
        browser.set(MoveMouseWheelCallback.class, mouseWheelCallback);
    }

    public Optional<CreatePopupCallback> getPopupHandler() {
        return browser.get(CreatePopupCallback.class);
    }

    public void setPopupHandler(CreatePopupCallback createPopupCallback) {
        browser.set(CreatePopupCallback.class, createPopupCallback);
    }

    public void setPopupHandler(LiveCycleOpenPopupCallback openPopupCallback) {
        browser.set(CreatePopupCallback.class, params -> {
            openPopupCallback.setCreatePopupCallbackParams(params);
            return CreatePopupCallback.Response.create();
        });
        browser.set(OpenPopupCallback.class, openPopupCallback);
    }

    public <T extends NavigationEvent> Subscription addNavigationEvent(Class<T> c, Consumer<? super T> callback) {
        return browser.navigation().on(c, callback::accept);
    }

    public <T extends NavigationCallback> void addNavigationCallback(Class<T> navCallBackClass, T navCallBackImpl) {
        browser.navigation().set(navCallBackClass, navCallBackImpl);
    }

    public <T extends NavigationCallback> void removeNavigationProcessing(Class<T> navCallBackClass) {
        browser.navigation().remove(navCallBackClass);
    }

    public Subscription addStatusListener(Consumer<StatusChanged> listener) {
        return browser.on(StatusChanged.class, listener::accept);
    }

    public AlertCallback setAlertCallback(final AlertCallback onAlertCallback) {
        return browser.set(AlertCallback.class, onAlertCallback);
    }

    public ConfirmCallback setConfirmCallback(final ConfirmCallback confirmCallback) {
        return browser.set(ConfirmCallback.class, confirmCallback);
    }

    public void setScriptContextListener(final InjectJsCallback injectJsCallback) {
        browser.set(InjectJsCallback.class, injectJsCallback);
    }

    public void addZoomLevelWhenContentLoaded(double level) {
        addNavigationEvent(FrameLoadFinished.class, new ZoomOnLoadListener(level));
    }

    public void setContextMenuHandler(ShowContextMenuCallback contextMenuCallback) {
        browser.set(ShowContextMenuCallback.class, contextMenuCallback);
    }

    public void addDisposeListener(Consumer<BrowserClosed> listener) {
        browser.on(BrowserClosed.class, listener::accept);
    }

    public Subscription addRenderListener(Consumer<RenderProcessTerminated> listener) {
        return browser.on(RenderProcessTerminated.class, listener::accept);
    }

    public boolean isDisposed() {
        return browser.isClosed();
    }

    public boolean isLoading() {
        return browser.navigation().isLoading();
    }

    public NavigationEntry getCurrentNavigationEntry() {
        return browser.navigation().entryAtIndex(browser.navigation().currentEntryIndex());
    }

    public void consumeNodeAtPoint(int x, int y, Consumer<PointInspection> consumer) {
        browser.mainFrame().ifPresent(f -> consumer.accept(f.inspect(x, y)));
    }

    public Optional<PointInspection> consumeNodeAtPoint(int x, int y) {
        MemoizationConsumer<PointInspection> consumer = new MemoizationConsumer<>();
        browser.mainFrame().ifPresent(f -> consumer.accept(f.inspect(x, y)));
        return consumer.getValue();
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof JxBrowser other)) return false;
        return browser.equals(other.browser);
    }

    @Override
    public int hashCode() {
        return browser.hashCode();
    }

    public Node findElementByText(String text) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(getDocumentElementProvider(),
                    element -> byText(element, text))
                    .orElseThrow(() -> new CannotFindElementException(text));
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(STRINGS[7] + text, e);
        }
    }

    public static Optional<Node> byText(Node node, String text) {
        return node.evaluate(STRINGS[17] + text + STRINGS[6], XPathResultType.FIRST_ORDERED_NODE)
                .asSingleNode();
    }

    public static <S extends SearchContext>
    List<Element> findElements(Supplier<S> contextSupplier, Function<S, List<Element>> finder) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(() -> Optional.ofNullable(contextSupplier.get()), finder);
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(STRINGS[3] + e);
        }
    }

    public static <S extends SearchContext>
    Element findElement(Supplier<S> contextSupplier, Function<S, Optional<Element>> finder) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(() -> Optional.ofNullable(contextSupplier.get()), finder).get();
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(STRINGS[19] + e);
        }
    }

    public Element findElementByCssSelector(String css) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementByCssSelector(css))
                    .orElseThrow(() -> new CannotFindElementException(css));
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(css, e);
        }
    }

    public Element findElementByCssSelector(String css, int repeatCount) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementByCssSelector(css), repeatCount)
                    .orElseThrow(() -> new CannotFindElementException(css));
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(css, e);
        }
    }

    public void findElementByCssSelector(String css, Consumer<Element> consumer) throws CannotFindElementException, InterruptedException {
        try {
            findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementByCssSelector(css)).ifPresent(consumer);
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(css, e);
        }
    }

    public List<Element> findElementsByCssSelector(String css) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementsByCssSelector(css));
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(css, e);
        }
    }

    public List<Element> findElementsByCssSelector(String css, int repeatCount) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementsByCssSelector(css), repeatCount);
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(css, e);
        }
    }

    public Element findElementByClassName(String className) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementByClassName(className)).get();
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(className, e);
        }
    }

    public void findElementByClassName(String className, Consumer<Element> consumer) throws CannotFindElementException, InterruptedException {
        try {
            findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementByClassName(className)).ifPresent(consumer);
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(className, e);
        }
    }

    public List<Element> findElementsByClassName(String className) throws CannotFindElementException, InterruptedException {
        try {
          return findWithRetry(getDocumentElementProvider(),
                  element -> element.findElementsByClassName(className));
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(className, e);
        }
    }

    public List<Element> findElementsByTagName(String tagName) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementsByTagName(tagName));
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(tagName, e);
        }
    }

    public Element findElementById(String id) throws CannotFindElementException, InterruptedException {
        try {
            return findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementById(id))
                    .orElseThrow(() -> new CannotFindElementException(id));
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(id, e);
        }
    }

    public void findElementById(String id, Consumer<Element> consumer) throws CannotFindElementException, InterruptedException {
        try {
            findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementById(id)).ifPresent(consumer);
        } catch (CannotFindElementException e) {
            throw new CannotFindElementException(id, e);
        }
    }

    public Optional<Element> findElementByCssSelectorWithSilent(String css, int repeatCount) throws InterruptedException {
        return findElementByCssSelectorWithSilent(getDocumentElementProvider(), css, repeatCount);
    }

    public static <S extends SearchContext>
    Optional<Element> findElementByCssSelectorWithSilent(Supplier<Optional<S>> contextSupplier, String css, int repeatCount) throws InterruptedException {
        return findOptionalWithRetry(contextSupplier,
                context -> context.findElementByCssSelector(css), repeatCount);
    }

    public <S extends SearchContext> List<Element> findElementsByCssSelectorWithSilent(String css, int repeatCount) throws InterruptedException {
        try {
            return findWithRetry(getDocumentElementProvider(),
                    element -> element.findElementsByCssSelector(css), repeatCount);
        } catch (CannotFindElementException ignore) {
            return List.of();
        }
    }

    private static <T, S extends SearchContext>
    T findWithRetry(Supplier<Optional<S>> contextSupplier, Function<S, T> finder) throws CannotFindElementException, InterruptedException {
        return findWithRetry(contextSupplier, finder, 60 * 4);
    }

    private static <T, S extends SearchContext>
    T findWithRetry(Supplier<Optional<S>> contextSupplier, Function<S, T> finder, int repeatCount) throws CannotFindElementException, InterruptedException {
        int currentRepeat = 0;
        while (true) {
            if(++currentRepeat > repeatCount) throw new CannotFindElementException();
            final T result = contextSupplier
                    .get()
                    .map(finder)
                    .orElse(null);
            if(result == null || result instanceof Collection && ((Collection<?>) result).isEmpty()
                    || result instanceof Optional<?> && ((Optional<?>) result).isEmpty()
            ) Thread.sleep(250); // 0.25 sec
            else return result;
        }
    }

    private static <T, S extends SearchContext>
    Optional<T> findOptionalWithRetry(Supplier<Optional<S>> contextSupplier, Function<S, Optional<T>> finder, int repeatCount) throws InterruptedException {
        int currentRepeat = 0;
        while (true) {
            if(++currentRepeat > repeatCount) return Optional.empty();

            Optional<T> result = contextSupplier.get().flatMap(finder);

            if(result.isEmpty()) Thread.sleep(250);// 0.25 sec
            else return result;
        }
    }

    private void runAndWaitReady(Runnable codeToExecuteWhileLoading) throws InterruptedException {
        runAndWaitReady(codeToExecuteWhileLoading, 60_000);
    }

    private void runAndWaitReady(Runnable codeToExecuteWhileLoading, long timeoutMillis) throws InterruptedException {
        CountDownLatch loadLatch = new CountDownLatch(1);

        Subscription navigationSubscription = browser.navigation().on(LoadFinished.class, event -> loadLatch.countDown());
        Subscription failSubscription = browser.navigation().on(FrameLoadFailed.class, event -> {
            if (event.frame().isMain()) loadLatch.countDown();
        });
        try {
            codeToExecuteWhileLoading.run();
            boolean success = loadLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            if (!success) throw new RuntimeException(new TimeoutException(browser.url()));
        } finally {
            failSubscription.unsubscribe();
            navigationSubscription.unsubscribe();
        }
    }

    private static void waitLoaded(Browser browser, long timeout) throws InterruptedException {
        long waitingTime = 0;
        int sleepTime = 250;
        while (browser.navigation().isLoading() && waitingTime <= timeout) {
            if(timeout > 0) waitingTime = waitingTime + sleepTime;
            TimeUnit.MILLISECONDS.sleep(sleepTime);
        }
    }

    public void waitJavascriptReady() throws InterruptedException {
        waitJavascriptReady(JS_READY_REPEAT_CHECK_TIMEOUT_MILLIS, JS_TIMEOUT_MILLIS);
    }

    public void waitJavascriptReady(long repeatCheckTimeoutMillis, long waitingTimeMillis) throws InterruptedException {
        long waitingTime = 0;
        AtomicBoolean ready = new AtomicBoolean(false);
        EventType eventType = EventType.newBuilder().setValue(STRINGS[18]).build();
        final Observer<Event> eventObserver = event -> ready.set(true);
        final Element documentElement = getReadyDocument().documentElement().orElseThrow();
        documentElement.addEventListener(eventType, eventObserver, false);

        while (waitingTime <= waitingTimeMillis) {
            Thread.sleep(repeatCheckTimeoutMillis);
            if(!ready.get()) break;
            ready.set(false);
            waitingTime += repeatCheckTimeoutMillis;
        }
        documentElement.removeEventListener(eventType, eventObserver, false);
    }

    public String getTitle() {
        return browser.title();
    }

    public String getURL() {
        return getCurrentLocation();
    }

    public void scrollToEnd() {
        executeCommand(EditorCommand.scrollToEndOfDocument());
    }

    public void setUserAgent(String userAgent) {
        if(userAgent == null || userAgent.isEmpty()) {
            browser.userAgent(this.userAgent);
        } else {
            if(browser.userAgent().equals(userAgent)) return;
            browser.userAgent(userAgent);
        }
    }

    public <T extends NetworkCallback> T setNetworkCallback(Class<T> c, T callback) {
        return browser.profile().network().set(c, callback);
    }

    public <T extends NetworkCallback> void removeNetworkCallback(Class<T> c) {
        browser.profile().network().remove(c);
    }

    public <T extends NetworkEvent> Subscription addNetworkEvent(Class<T> c, Consumer<T> callback) {
        return browser.profile().network().on(c, callback::accept);
    }

    public void setBeforeSendUploadDataCallback(BeforeSendUploadDataCallback callback) {
        browser.profile().network().set(BeforeSendUploadDataCallback.class, callback);
    }

    public void setCanGetCookiesCallback(CanGetCookiesCallback callback) {
        browser.profile().network().set(CanGetCookiesCallback.class, callback);
    }

    @Nullable
    public BeforeSendUploadDataCallback removeBeforeSendUploadDataCallback() {
        return browser.profile().network().remove(BeforeSendUploadDataCallback.class);
    }

    public void addMulticastBeforeSendUploadDataCallback(final BeforeSendUploadDataCallback target) {
        final Optional<BeforeSendUploadDataCallback> optional
                = browser.profile().network().get(BeforeSendUploadDataCallback.class);

        if(optional.isPresent() && optional.get() instanceof BeforeSendUploadDataCompositeCallbackDelegate) {
            ((BeforeSendUploadDataCompositeCallbackDelegate) optional.get()).add(target);
        } else {
            assert false;
        }
    }

    public void removeMulticastBeforeSendUploadDataCallback(final BeforeSendUploadDataCallback target) {
        final Optional<BeforeSendUploadDataCallback> optional
                = browser.profile().network().get(BeforeSendUploadDataCallback.class);

        if(optional.isPresent() && optional.get() instanceof BeforeSendUploadDataCompositeCallbackDelegate) {
            ((BeforeSendUploadDataCompositeCallbackDelegate) optional.get()).remove(target);
        } else {
            assert false;
        }
    }

    public Subscription addResponseBytesReceivedEvent(Consumer<ResponseBytesReceived> callback) {
        return browser.profile().network().on(ResponseBytesReceived.class, callback::accept);
    }

    public Navigation navigation() {
        return browser.navigation();
    }

    public void addPDFExporterCallbackAndPrint(PDFExporterCallback printHtmlCallback) {
        browser.set(PrintHtmlCallback.class, printHtmlCallback);
        browser.set(PrintCallback.class, (params, action) -> action.print());
    }

    public void print() {
        browser.mainFrame().ifPresent(Frame::print);
    }

    public boolean isBlank() {
        return STRINGS[20].equals(getCurrentLocation());
    }

    private static org.jsoup.nodes.Document parseDocument(final String html, String domain) {
        return Jsoup.parse(trimDocument(html), domain);
    }

    // Drops the text before the first start marker and after the last end marker.
    private static String trimDocument(final String html) {
        String result = html;

        if(!StringUtil.isBlank(result)) {
            int startIndex = result.indexOf("<");
            if(startIndex != -1) result = result.substring(startIndex);
            int endIndex = result.lastIndexOf(">");
            if(endIndex != -1) result = result.substring(0, endIndex + 1);

        }
        return result;
    }

    public static class MemoizationConsumer<V> implements Consumer<V> {
        private V value;

        @Override
        public void accept(final V value) {
            this.value = value;
        }

        public Optional<V> getValue() {
            return Optional.ofNullable(this.value);
        }
    }

    private static class ZoomOnLoadListener implements Consumer<FrameLoadFinished> {

        private final double zoomFactor;

        private ZoomOnLoadListener(final double zoomFactor) {
            this.zoomFactor = zoomFactor;
        }

        @Override
        public void accept(final FrameLoadFinished event) {
            final Browser browser = event.frame().browser();

            if(Double.compare(zoomFactor, 0.5) <= 0) {
                browser.zoom().level(ZoomLevel.of(-3.2D));
                return;
            }

            if(Double.compare(zoomFactor, 0.75) <= 0) {
                browser.zoom().level(ZoomLevel.of(-1.2D));
                return;
            }

            browser.zoom().level(ZoomLevel.of(Math.log(zoomFactor) / Math.log(1.2D)));
        }
    }

    private static class UrlAcceptorCallback implements StartNavigationCallback {
        private final NavigationUrlAcceptor acceptor;

        private UrlAcceptorCallback(final NavigationUrlAcceptor acceptor) {
            this.acceptor = acceptor;
        }

        @Override
        public Response on(final StartNavigationCallback.Params params) {
            if(acceptor.acceptURL(params.url())) return StartNavigationCallback.Response.start();
            else return StartNavigationCallback.Response.ignore();
        }
    }

    public abstract static class LiveCycleOpenPopupCallback implements OpenPopupCallback {
        private CreatePopupCallback.Params params;

        public CreatePopupCallback.Params getCreatePopupCallbackParams() {
            return params;
        }

        public void setCreatePopupCallbackParams(CreatePopupCallback.Params params) {
            this.params = params;
        }
    }

    public static class SelfLoadPopupHandler extends LiveCycleOpenPopupCallback {

        @Override
        public Response on(final Params params) {
            CreatePopupCallback.Params createPopupCallbackParams = getCreatePopupCallbackParams();

            Browser popupBrowser = params.popupBrowser();

            if(popupBrowser != null)
                popupBrowser.navigation().loadUrl(createPopupCallbackParams.targetUrl());

            return null;
        }
    }
}
