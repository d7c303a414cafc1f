// Stand-in for the browser engine: loads pages from upload data, disk or HTTP, and keeps the history.
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.ObjectClosedException;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.event.DownloadFinished;
import com.teamdev.jxbrowser.download.event.DownloadUpdated;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.internal.Callbacks;
import com.teamdev.jxbrowser.navigation.callback.StartNavigationCallback;
import com.teamdev.jxbrowser.navigation.event.FrameDocumentLoadFinished;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.UploadData;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;
import com.teamdev.jxbrowser.net.event.ResponseBytesReceived;
import com.teamdev.jxbrowser.profile.Profile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLConnection;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

/** Loads are synchronous: every event of a load has fired when loadUrl returns. */
public class Navigation extends Callbacks {

    private static final String BLANK = "about:blank";
    private static final String CONTENT_TYPE = "Content-Type";

    private final BrowserImpl browser;
    private final List<NavigationEntry> entries = new ArrayList<>();
    private int current = -1;

    public Navigation(BrowserImpl browser) {
        this.browser = browser;
    }

    public void loadUrl(String url) {
        loadUrl(LoadUrlParams.newBuilder(url).build());
    }

    public void loadUrl(LoadUrlParams params) {
        load(params, -1);
    }

    public void reload() {
        load(entries.get(current).params(), current);
    }

    public boolean canGoBack() {
        return current > 0;
    }

    public void goBack() {
        if (canGoBack()) load(entries.get(current - 1).params(), current - 1);
    }

    public boolean canGoForward() {
        return current < entries.size() - 1;
    }

    public void goForward() {
        if (canGoForward()) load(entries.get(current + 1).params(), current + 1);
    }

    public int currentEntryIndex() {
        return current;
    }

    public NavigationEntry entryAtIndex(int index) {
        return entries.get(index);
    }

    /**
     * Always false in this stub, because no load is still running once loadUrl returns; the engine
     * reports true while a page is still loading.
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * Does nothing here, since no load is ever left in progress to stop; the engine's stop cancels
     * a load that is still running.
     */
    public void stop() {
    }

    /** Loads into a new history entry when index is -1, else into the entry at index. */
    private synchronized void load(LoadUrlParams params, int index) {
        if (browser.isClosed()) throw new ObjectClosedException();
        File file = new File(params.url());
        String url = file.isAbsolute() ? file.toURI().toString() : params.url();
        Frame frame = browser.mainFrame().orElse(null);
        if (get(StartNavigationCallback.class)
                .map(callback -> callback.on(new StartNavigationCallback.Params(url)).ignored())
                .orElse(false)) {
            fire(new FrameLoadFailed(frame));
            return;
        }
        fire(new NavigationStarted());
        String html;
        try {
            html = content(url, params);
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            fire(new FrameLoadFailed(frame));
            return;
        }
        if (html != null) {
            frame = browser.show(Jsoup.parse(html, url));
            NavigationEntry entry = new NavigationEntry(url, browser.title(), params);
            if (index < 0) {
                entries.subList(current + 1, entries.size()).clear();
                entries.add(entry);
                current = entries.size() - 1;
            } else {
                entries.set(index, entry);
                current = index;
            }
            fire(new FrameDocumentLoadFinished(frame));
            fire(new FrameLoadFinished(frame));
        }
        fire(new LoadFinished());
    }

    /** The page's HTML, or null when the answer was not a page and went to the downloads. */
    private String content(String url, LoadUrlParams params) throws IOException, InterruptedException {
        if (params.uploadData() != null) {
            UploadData data = browser.profile().network().get(BeforeSendUploadDataCallback.class)
                    .map(callback -> callback.on(new BeforeSendUploadDataCallback.Params(url, params.uploadData())).uploadData())
                    .orElse(params.uploadData());
            return data.text(charset(params.extraHeaders().stream()
                    .filter(header -> header.name().equalsIgnoreCase(CONTENT_TYPE))
                    .map(HttpHeader::value)
                    .findFirst().orElse(null)));
        }
        if (url.equals(BLANK)) return "";
        URI uri = URI.create(url);
        byte[] body;
        String type;
        if ("file".equals(uri.getScheme())) {
            body = Files.readAllBytes(Path.of(uri));
            type = URLConnection.guessContentTypeFromName(url);
        } else {
            HttpResponse<byte[]> response = fetch(uri);
            body = response.body();
            type = response.headers().firstValue(CONTENT_TYPE).orElse(null);
        }
        if (type != null && !type.startsWith("text/") && !type.contains("html")) {
            download(body);
            return null;
        }
        return new String(body, charset(type));
    }

    private HttpResponse<byte[]> fetch(URI uri) throws IOException, InterruptedException {
        Profile profile = browser.profile();
        HttpResponse<byte[]> response = profile.httpCache().get(uri.toString());
        if (response == null) {
            HttpRequest request = HttpRequest.newBuilder(uri).header("User-Agent", browser.userAgent()).build();
            response = profile.proxy().client().send(request, HttpResponse.BodyHandlers.ofByteArray());
            profile.network().fire(new ResponseBytesReceived(response.body()));
            if (response.statusCode() >= 400) throw new IOException(uri + " " + response.statusCode());
            profile.httpCache().put(uri.toString(), response);
        }
        return response;
    }

    private void download(byte[] body) {
        Download download = new Download();
        browser.get(StartDownloadCallback.class).ifPresent(callback -> callback.on(new StartDownloadCallback.Params(download), path -> {
            try {
                Files.write(path, body);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            download.fire(new DownloadUpdated());
            download.fire(new DownloadFinished());
        }));
    }

    private static Charset charset(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? StandardCharsets.UTF_8 : Charset.forName(contentType.substring(at + 8).trim());
    }
}
