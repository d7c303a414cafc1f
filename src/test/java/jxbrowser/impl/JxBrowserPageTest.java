/*
 * Exercises JxBrowser's page-level API on a fresh browser per test. It covers loading files, pages
 * from a local TestBrowsers.Server and raw HTML, history, element lookup, JavaScript evaluation,
 * text search and a navigation filter. Pages are written into the JUnit temp directory. Title and
 * URL are asserted right after the blocked calls, so those calls are expected to return only once
 * the page has loaded.
 */
package jxbrowser.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import jxbrowser.util.CannotFindElementException;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JxBrowserPageTest {

    /**
     * Per-test directory for the generated HTML files.
     */
    @TempDir
    Path dir;

    private JxBrowser browser;

    /**
     * A new browser per test keeps history, handlers and filters from leaking between tests.
     */
    @BeforeEach
    void createBrowser() throws Exception {
        browser = TestBrowsers.create();
    }

    /**
     * Writes a minimal page whose title and body are both the given text; page("a.html", "A")
     * makes a page titled A.
     */
    private File page(String name, String title) throws Exception {
        return Files.writeString(dir.resolve(name), "<html><head><title>" + title + "</title></head><body>" + title + "</body></html>").toFile();
    }

    @Test
    void loadsAndNavigates() throws Exception {
        File a = page("a.html", "A");
        try (TestBrowsers.Server server = new TestBrowsers.Server()) {
            // Maps a request path to the body the server returns for it.
            server.pages.put("/h", "<title>H</title>");
            browser.loadFileBlocked(a);
            assertEquals("A", browser.getTitle());
            // A file load reports the file's URI as the current URL.
            assertEquals(a.toURI().toString(), browser.getURL());
            browser.loadBlocked(server.url("/h"));
            assertEquals("H", browser.getTitle());

            // History now holds A then H; going back shows A with H still ahead.
            browser.goBack();
            assertEquals("A", browser.getTitle());
            assertTrue(browser.canGoForward());
            browser.goForward();
            assertEquals(server.url("/h"), browser.getURL());
            browser.goBack();
            // Refreshing A must keep the forward entry for H.
            browser.refreshBlocked();
            assertEquals("A", browser.getCurrentNavigationEntry().title());
            assertTrue(browser.canGoForward());

            // The server has no page for this path; this and the missing file below must leave A
            // current with H still ahead.
            browser.loadBlocked(server.url("/missing"), 5_000);
            long start = System.nanoTime();
            browser.loadFileBlocked(new File(dir.toFile(), "missing.html"), 30_000);
            // The failed file load must return within 5 s (5,000,000,000 ns) even though its bound
            // is 30,000, so failure ends the wait early.
            assertTrue(System.nanoTime() - start < 5_000_000_000L);
            assertEquals("A", browser.getTitle());
            assertTrue(browser.canGoForward());
            assertFalse(browser.isLoading());
        }
    }

    @Test
    void putsHtmlIn() throws Exception {
        browser.loadHtmlBlocked("junk <html><head><title>Base</title></head><body><a href='sub/p.html'>link</a></body></html> junk",
                "http://localhost:1234/dir/", 10_000);
        assertEquals("Base", browser.getTitle());
        assertEquals("http://localhost:1234/dir/", browser.getURL());
        assertFalse(browser.getHtml().contains("junk"));
        assertEquals("http://localhost:1234/dir/sub/p.html", Jsoup.parse(browser.getHtml()).selectFirst("a").absUrl("href"));

        browser.loadHtmlBlocked("<html><head><base href='http://localhost/own/'></head><body><a href='x'>x</a></body></html>",
                "http://localhost:1234/dir/", StandardCharsets.UTF_8);
        assertEquals("http://localhost/own/x", Jsoup.parse(browser.getHtml()).selectFirst("a").absUrl("href"));

        // The charset overload keeps the non-ASCII text intact.
        browser.setHtmlWithoutUrl("<p>Grüße</p>", StandardCharsets.UTF_8);
        assertTrue(browser.getHtml().contains("Grüße"));
        browser.setHtmlWithoutUrl("<p>plain</p>");
        assertTrue(browser.getHtml().contains("plain"));

        browser.setHtml("<p>saved</p>", "https://localhost:8443/");
        assertEquals("http://localhost:8443/", browser.getURL());
        Path saved = dir.resolve("saved.html");
        // Writes the page to saved and passes a second directory path alongside; only the saved
        // HTML is checked.
        browser.saveHtml(saved, dir.resolve("assets"));
        assertTrue(Files.readString(saved).contains("<p>saved</p>"));
    }

    @Test
    void findsElements() throws Exception {
        // Three list items, two of them with class item; only the third holds the word needle.
        browser.setHtmlBlocked("<div id='main'><ul><li class='item'>one</li><li class='item'>two</li>"
                + "<li>a needle in it</li></ul></div>");
        assertTrue(browser.findElementById("main").textContent().contains("two"));
        assertEquals("two", browser.findElementByCssSelector("li.item:nth-child(2)").textContent());
        assertEquals("one", browser.findElementByClassName("item").textContent());
        // Class lookup counts the two item entries, and tag lookup counts all three li elements.
        assertEquals(2, browser.findElementsByClassName("item").size());
        assertEquals(3, browser.findElementsByTagName("li").size());
        assertEquals(2, browser.findElementsByCssSelector("li.item", 1).size());
        // The innermost element holding the text is expected, not the enclosing ul or div.
        assertEquals("a needle in it", browser.findElementByText("needle").textContent());
        assertTrue(browser.canFindElementById("main"));
        assertFalse(browser.canFindElementById("absent"));
        assertTrue(browser.canFindElementByCSS("ul > li"));
        assertFalse(browser.canFindElementByCSS("ol"));

        // The Silent variants return an empty Optional or list where the plain variant throws
        // CannotFindElementException.
        assertEquals(Optional.empty(), browser.findElementByCssSelectorWithSilent("#absent", 1));
        assertEquals(List.of(), browser.findElementsByCssSelectorWithSilent(".absent", 1));
        assertThrows(CannotFindElementException.class, () -> browser.findElementByCssSelector("#absent", 1));
    }

    @Test
    void runsScripts() throws Exception {
        browser.setHtmlBlocked("<p>script</p>");
        // JavaScript numbers come back as Double, so 6 * 7 gives 42.0.
        assertEquals(Optional.of(42.0), browser.executeJavaScriptAndReturnValue("6 * 7"));
        assertEquals(Optional.of("ab"), browser.executeJavaScriptAndReturnValue("var s = 'a'; s + 'b'"));
        // A var declared in one call stays visible in the next; s + 'b' did not reassign s, so it
        // is still 'a'.
        assertEquals(Optional.of("a"), browser.executeJavaScriptAndReturnValue("s"));
        // An undefined result gives an empty Optional.
        assertEquals(Optional.empty(), browser.executeJavaScriptAndReturnValue("undefined"));
        JxBrowser.MemoizationConsumer<Boolean> consumer = new JxBrowser.MemoizationConsumer<>();
        // The consumer overload hands the value to the memoizing consumer, which is read back
        // through getValue.
        browser.executeJavaScriptAndReturnValue("1 < 2", consumer);
        assertEquals(Optional.of(true), consumer.getValue());

        long start = System.nanoTime();
        browser.waitJavascriptReady(50, 5_000);
        // On an already loaded page the wait must end within one second (1,000,000,000 ns).
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
    }

    @Test
    void findsText() throws Exception {
        // Case-insensitive apple matches three times: Apple, apple and APPLE.
        browser.setHtmlBlocked("<p>Apple <b>apple</b> APPLE banana</p>");
        assertEquals(Optional.of(true), browser.getSearch().findNext(new JxBrowserSearchParams("apple", false)));
        assertEquals("Apple", browser.getSelectedHtml());
        browser.findNext(new JxBrowserSearchParams("apple", false));
        assertEquals("apple", browser.getSelectedHtml());
        browser.findNext(new JxBrowserSearchParams("apple", false));
        browser.findNext(new JxBrowserSearchParams("apple", false));
        // The fourth forward search wraps from APPLE back to the first match.
        assertEquals("Apple", browser.getSelectedHtml());
        browser.findPrevious(new JxBrowserSearchParams("apple", false));
        // Searching backward from the first match wraps to the last one, APPLE.
        assertEquals("APPLE", browser.getSelectedHtml());

        // With case matching, only the lowercase apple is a match.
        assertEquals(Optional.of(true), browser.getSearch().findPrevious(new JxBrowserSearchParams("apple", true)));
        assertEquals("apple", browser.getSelectedHtml());
        assertEquals(Optional.of(false), browser.getSearch().findNext(new JxBrowserSearchParams("APPLE a", true)));
        // A search with no match returns false and leaves nothing selected.
        assertEquals("", browser.getSelectedHtml());
        // Empty text skips the search entirely: an empty Optional, not false.
        assertEquals(Optional.empty(), browser.getSearch().findNext(new JxBrowserSearchParams("", false)));
    }

    @Test
    void restrictsNavigationToLocalPages() throws Exception {
        // The local-only acceptor lets the file and the local server page through.
        browser.setNavigationUrlAcceptor(new LocalNavigationUrlAcceptor());
        try (TestBrowsers.Server server = new TestBrowsers.Server()) {
            server.pages.put("/local", "<title>Local</title>");
            browser.loadFileBlocked(page("a.html", "A"));
            assertEquals("A", browser.getTitle());
            browser.loadBlocked(server.url("/local"));
            assertEquals("Local", browser.getTitle());
            browser.loadBlocked("https://example.com/", 10_000);
            // The external load is refused, so the title and URL stay on /local.
            assertEquals("Local", browser.getTitle());
            assertEquals(server.url("/local"), browser.getURL());
        }
    }
}
