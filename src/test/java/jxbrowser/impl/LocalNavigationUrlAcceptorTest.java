/*
 * Checks LocalNavigationUrlAcceptor against a table of URLs: about:blank in any letter case, file
 * URLs with one or three slashes, and http or https to localhost with any port, path or query
 * pass, while other hosts, other schemes and about:blank with a fragment fail.
 */
package jxbrowser.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LocalNavigationUrlAcceptorTest {

    private final LocalNavigationUrlAcceptor acceptor = new LocalNavigationUrlAcceptor();

    @Test
    void acceptsLocalPagesOnly() {
        assertTrue(acceptor.acceptURL("about:blank"));
        assertTrue(acceptor.acceptURL("ABOUT:BLANK"));
        assertTrue(acceptor.acceptURL("file:/tmp/page.html"));
        assertTrue(acceptor.acceptURL("file:///tmp/page.html"));
        assertTrue(acceptor.acceptURL("http://localhost"));
        assertTrue(acceptor.acceptURL("https://localhost:8443/a/b?c=d"));

        assertFalse(acceptor.acceptURL("https://example.com/"));
        // A host that only starts with localhost must fail, so the host is matched whole and not
        // by prefix.
        assertFalse(acceptor.acceptURL("http://localhost.example.com/"));
        assertFalse(acceptor.acceptURL("ftp://localhost/"));
        assertFalse(acceptor.acceptURL("about:blank#x"));
    }
}
