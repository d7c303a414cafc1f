/*
 * A single boolean check on a URL string, installed on a browser through setNavigationUrlAcceptor.
 */
package jxbrowser.api;

public interface NavigationUrlAcceptor {

	boolean acceptURL(String url);
}
