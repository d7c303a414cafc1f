// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net.proxy;

import java.net.ProxySelector;
import java.net.http.HttpClient;

public record DirectProxyConfig() implements ProxyConfig {

    public static DirectProxyConfig newInstance() {
        return new DirectProxyConfig();
    }

    @Override
    public ProxySelector proxySelector() {
        return HttpClient.Builder.NO_PROXY;
    }
}
