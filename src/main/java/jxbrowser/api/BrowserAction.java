/*
 * An empty interface: it declares no methods for implementers to provide.
 */
package jxbrowser.api;

public interface BrowserAction {
}
