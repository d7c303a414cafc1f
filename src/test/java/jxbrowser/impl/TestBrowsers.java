/*
 * Gives tests a browser built through the asynchronous JxBrowserUtils.asyncCreate path, and a
 * throwaway HTTP server on the loopback interface. create turns the creation callback into a
 * blocking wait. Server records every request and serves whatever page a test has put into pages
 * for that path.
 */
package jxbrowser.impl;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Browsers made as the library's callers make them, and a small HTTP server on this machine. */
final class TestBrowsers {

    private TestBrowsers() {
    }

    /**
     * Either callback settles the future, so a creation failure comes out of get as an
     * ExecutionException that wraps the cause.
     */
    static JxBrowser create() throws Exception {
        CompletableFuture<JxBrowser> created = new CompletableFuture<>();
        JxBrowserUtils.asyncCreate(new JxBrowserCreationCallback() {
            @Override
            public void browserCreated(JxBrowser browser) {
                created.complete(browser);
            }

            @Override
            public void browserCreationFailed(Throwable e) {
                created.completeExceptionally(e);
            }
        });
        // Waits at most 30 seconds, so a callback that never fires ends in a TimeoutException
        // instead of a hung test.
        return created.get(30, TimeUnit.SECONDS);
    }

    /** Answers each path with its page from pages; keeps each request's URI and User-Agent. */
    static final class Server implements AutoCloseable {

        final Map<String, String> pages = new ConcurrentHashMap<>();
        final List<String> requests = new CopyOnWriteArrayList<>();
        final List<String> userAgents = new CopyOnWriteArrayList<>();
        private final HttpServer server;

        Server() throws IOException {
            // Port 0 lets the system pick a free port, which port() reads back; a backlog of 0
            // means the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                requests.add(exchange.getRequestURI().toString());
                userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
                // Looks up by path only, so a request for /a?x=1 gets the page stored under "/a",
                // while requests keeps the query.
                String page = pages.get(exchange.getRequestURI().getPath());
                byte[] body = (page == null ? "missing" : page).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        int port() {
            return server.getAddress().getPort();
        }

        String url(String path) {
            return "http://localhost:" + port() + path;
        }

        @Override
        public void close() {
            // A delay of 0 stops the server at once, without waiting for exchanges in progress.
            server.stop(0);
        }
    }
}
