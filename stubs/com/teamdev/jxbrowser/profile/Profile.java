// Stand-in for the browser engine: the profile an engine's browsers share.
package com.teamdev.jxbrowser.profile;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cache.HttpCache;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.proxy.Proxy;
import com.teamdev.jxbrowser.zoom.ZoomLevels;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the browsers of an engine share. */
public class Profile {

    private final List<Browser> browsers = new CopyOnWriteArrayList<>();
    private final HttpCache httpCache = new HttpCache();
    private final CookieStore cookieStore = new CookieStore();
    private final Proxy proxy = new Proxy();
    private final Network network = new Network();
    private final ZoomLevels zoomLevels = new ZoomLevels(browsers);

    public List<Browser> browsers() {
        return browsers;
    }

    public HttpCache httpCache() {
        return httpCache;
    }

    public CookieStore cookieStore() {
        return cookieStore;
    }

    public Proxy proxy() {
        return proxy;
    }

    public Network network() {
        return network;
    }

    public ZoomLevels zoomLevels() {
        return zoomLevels;
    }
}
