// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;

public record EngineOptions(RenderingMode renderingMode, Path userDataDir) {

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public static final class Builder {

        private final RenderingMode renderingMode;
        /**
         * If unset, this stays null and Engine.newInstance fails, whereas JxBrowser then uses a
         * temporary directory.
         */
        private Path userDataDir;

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        public Builder userDataDir(Path userDataDir) {
            this.userDataDir = userDataDir;
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(renderingMode, userDataDir);
        }
    }
}
