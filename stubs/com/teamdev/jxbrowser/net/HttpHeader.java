// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net;

public record HttpHeader(String name, String value) {

    public static HttpHeader of(String name, String value) {
        return new HttpHeader(name, value);
    }
}
