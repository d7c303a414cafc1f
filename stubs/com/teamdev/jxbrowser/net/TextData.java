// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net;

import java.nio.charset.Charset;

public record TextData(String data) implements UploadData {

    public static TextData of(String data) {
        return new TextData(data);
    }

    @Override
    public String text(Charset charset) {
        return data;
    }
}
