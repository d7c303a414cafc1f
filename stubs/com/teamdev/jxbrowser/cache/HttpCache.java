// Stand-in for the browser engine: keeps the HTTP pages a profile fetched until cleared.
package com.teamdev.jxbrowser.cache;

import java.net.http.HttpResponse;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class HttpCache {

    private final Map<String, HttpResponse<byte[]>> responses = new ConcurrentHashMap<>();

    public HttpResponse<byte[]> get(String url) {
        return responses.get(url);
    }

    public void put(String url, HttpResponse<byte[]> response) {
        responses.put(url, response);
    }

    public CompletableFuture<Void> clear() {
        responses.clear();
        return CompletableFuture.completedFuture(null);
    }
}
