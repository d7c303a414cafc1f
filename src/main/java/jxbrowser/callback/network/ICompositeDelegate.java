/*
 * Contract for registering and unregistering callbacks of type T.
 */
package jxbrowser.callback.network;

public interface ICompositeDelegate<T> {

	void add(T callback);

	void remove(T callback);
}
