/*
 * Checked exception for a failed element lookup; the page test expects findElementByCssSelector to
 * throw it for an absent selector.
 */
package jxbrowser.util;

public class CannotFindElementException extends Exception {

	public CannotFindElementException() {
	}

	public CannotFindElementException(String message) {
		super(message);
	}

	public CannotFindElementException(String message, Throwable cause) {
		super(message, cause);
	}
}
