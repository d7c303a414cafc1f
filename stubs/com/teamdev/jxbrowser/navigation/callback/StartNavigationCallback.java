// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.navigation.callback;

public interface StartNavigationCallback extends NavigationCallback {

    Response on(Params params);

    record Params(String url) {
    }

    record Response(boolean ignored) {

        public static Response start() {
            return new Response(false);
        }

        public static Response ignore() {
            return new Response(true);
        }
    }
}
