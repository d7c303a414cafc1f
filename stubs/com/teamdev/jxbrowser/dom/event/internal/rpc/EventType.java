// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.dom.event.internal.rpc;

public record EventType(String value) {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String value;

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public EventType build() {
            return new EventType(value);
        }
    }
}
