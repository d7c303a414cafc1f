// Stand-in for the browser engine: the profile an engine's browsers share.
package com.teamdev.jxbrowser.profile;

import com.teamdev.jxbrowser.cache.HttpCache;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.proxy.Proxy;

/** What the browsers of an engine share. */
public class Profile {

    private final HttpCache httpCache = new HttpCache();
    private final CookieStore cookieStore = new CookieStore();
    private final Proxy proxy = new Proxy();
    private final Network network = new Network();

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
}
