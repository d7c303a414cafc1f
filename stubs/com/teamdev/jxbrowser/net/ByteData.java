// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net;

import java.nio.charset.Charset;

public record ByteData(byte[] data) implements UploadData {

    public static ByteData of(byte[] data) {
        return new ByteData(data);
    }

    @Override
    public String text(Charset charset) {
        return new String(data, charset);
    }
}
