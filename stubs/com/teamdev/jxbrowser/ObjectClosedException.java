// Stand-in for the browser engine: thrown when a closed browser is used.
package com.teamdev.jxbrowser;

public class ObjectClosedException extends IllegalStateException {
}
