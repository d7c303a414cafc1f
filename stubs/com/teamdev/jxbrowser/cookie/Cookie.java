// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.cookie;

/**
 * Only domain, name and value here; JxBrowser's cookies also carry path, expiry and flags.
 */
public record Cookie(String domain, String name, String value) {

    public static Builder newBuilder(String domain) {
        return new Builder(domain);
    }

    public static final class Builder {

        private final String domain;
        private String name = "";
        private String value = "";

        private Builder(String domain) {
            this.domain = domain;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Cookie build() {
            return new Cookie(domain, name, value);
        }
    }
}
