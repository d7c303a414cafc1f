/*
 * Contract for a container that accepts further events of type T.
 */
package jxbrowser.callback;

import com.teamdev.jxbrowser.event.Event;

public interface CompositeEvent<T extends Event> {

	void add(T event);
}
