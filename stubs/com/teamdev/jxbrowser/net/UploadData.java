// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net;

import java.nio.charset.Charset;

public interface UploadData {

    /** The data as text, bytes decoding with the given charset. */
    String text(Charset charset);
}
