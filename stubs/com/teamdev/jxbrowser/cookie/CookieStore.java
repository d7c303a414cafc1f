// Stand-in for the browser engine: a profile's cookies.
package com.teamdev.jxbrowser.cookie;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CookieStore {

    private final List<Cookie> cookies = new CopyOnWriteArrayList<>();

    /** Keeps the cookie in place of one with the same domain and name. */
    public void set(Cookie cookie) {
        cookies.removeIf(c -> c.domain().equals(cookie.domain()) && c.name().equals(cookie.name()));
        cookies.add(cookie);
    }

    public void deleteAll() {
        cookies.clear();
    }

    public List<Cookie> cookies() {
        return List.copyOf(cookies);
    }
}
