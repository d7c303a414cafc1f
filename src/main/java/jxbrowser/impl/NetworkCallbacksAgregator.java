/*
 * Empty interface with no members to implement.
 */
package jxbrowser.impl;

public interface NetworkCallbacksAgregator {

}
