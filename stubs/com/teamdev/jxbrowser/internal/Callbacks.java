// Stand-in for the browser engine: keeps callbacks by class and observers by event class.
package com.teamdev.jxbrowser.internal;

import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Callbacks {

    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
    private final List<Map.Entry<Class<?>, Observer<?>>> observers = new CopyOnWriteArrayList<>();

    /** Keeps the callback of this class and returns the one it replaces. */
    public <T> T set(Class<T> type, T callback) {
        return type.cast(callbacks.put(type, callback));
    }

    public <T> Optional<T> get(Class<T> type) {
        return Optional.ofNullable(type.cast(callbacks.get(type)));
    }

    public <T> T remove(Class<T> type) {
        return type.cast(callbacks.remove(type));
    }

    public <E> Subscription on(Class<E> type, Observer<E> observer) {
        Map.Entry<Class<?>, Observer<?>> entry = Map.entry(type, observer);
        observers.add(entry);
        return () -> observers.remove(entry);
    }

    /** Tells the event to each observer of its class or of a class it extends. */
    @SuppressWarnings("unchecked")
    public void fire(Object event) {
        for (Map.Entry<Class<?>, Observer<?>> entry : observers) {
            if (entry.getKey().isInstance(event)) ((Observer<Object>) entry.getValue()).on(event);
        }
    }
}
