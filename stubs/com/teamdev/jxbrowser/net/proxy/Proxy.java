// Stand-in for the browser engine: a profile's proxy settings.
package com.teamdev.jxbrowser.net.proxy;

import java.net.http.HttpClient;

/** Holds the HTTP client that a profile's page loads go through. */
public class Proxy {

    private volatile HttpClient client = client(DirectProxyConfig.newInstance());

    public void config(ProxyConfig config) {
        client = client(config);
    }

    public HttpClient client() {
        return client;
    }

    private static HttpClient client(ProxyConfig config) {
        return HttpClient.newBuilder()
                .proxy(config.proxySelector())
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();
    }
}
