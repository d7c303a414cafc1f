/*
 * Caches once, at class initialization, whether assertions are disabled for BrowserAction.
 */
package jxbrowser.api;

class BrowserActionAssertions {

	static final boolean assertionsOff = !BrowserAction.class.desiredAssertionStatus();
}
