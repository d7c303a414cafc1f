// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.UploadData;

public interface BeforeSendUploadDataCallback extends NetworkCallback {

    Response on(Params params);

    record Params(String url, UploadData uploadData) {
    }

    /** Proceeds with the request's own data, or overrides it when uploadData is set. */
    record Response(UploadData uploadData) {

        public static Response proceed() {
            return new Response(null);
        }

        public static Response override(UploadData uploadData) {
            return new Response(uploadData);
        }
    }
}
