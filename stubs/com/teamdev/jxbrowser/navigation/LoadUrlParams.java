// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.UploadData;

import java.util.ArrayList;
import java.util.List;

public record LoadUrlParams(String url, UploadData uploadData, List<HttpHeader> extraHeaders) {

    public static Builder newBuilder(String url) {
        return new Builder(url);
    }

    public static final class Builder {

        private final String url;
        private final List<HttpHeader> extraHeaders = new ArrayList<>();
        private UploadData uploadData;

        private Builder(String url) {
            this.url = url;
        }

        public Builder uploadData(UploadData uploadData) {
            this.uploadData = uploadData;
            return this;
        }

        public Builder addExtraHeader(HttpHeader header) {
            extraHeaders.add(header);
            return this;
        }

        public LoadUrlParams build() {
            return new LoadUrlParams(url, uploadData, List.copyOf(extraHeaders));
        }
    }
}
