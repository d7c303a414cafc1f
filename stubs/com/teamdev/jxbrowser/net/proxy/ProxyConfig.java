// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net.proxy;

import java.net.ProxySelector;

public interface ProxyConfig {

    ProxySelector proxySelector();
}
