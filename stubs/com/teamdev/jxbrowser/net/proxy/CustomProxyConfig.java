// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net.proxy;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

public record CustomProxyConfig(ProxySelector proxySelector) implements ProxyConfig {

    /**
     * Here the two strings are a host and an integer port; in JxBrowser they are proxy rules and
     * bypass exceptions.
     */
    public static CustomProxyConfig newInstance(String host, String port) {
        return new CustomProxyConfig(ProxySelector.of(new InetSocketAddress(host, Integer.parseInt(port))));
    }
}
