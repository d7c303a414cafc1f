/*
 * Contract for a container that accepts further callbacks of type T.
 */
package jxbrowser.callback;

import javax.security.auth.callback.Callback;

public interface CompositeCallback<T extends Callback> {

	void add(T callback);
}
