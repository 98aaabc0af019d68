/*
 * Routes events to listeners keyed by event class. addListener files a listener under each class
 * given. onEvent hands an incoming event to every listener whose key class the event is an
 * instance of, so a listener keyed by a superclass also receives subclasses.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.tornefen.util.events.Event;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.PooledEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class EventRouter extends Group implements EventListener {
    /**
     * Each class keeps a HashSet, so repeat registrations under one class collapse, but a listener
     * filed under two matching classes hears the event twice.
     */
    private Map<Class<? extends Event>, Set<Listener>> listeners;

    public EventRouter() {
        this.listeners = new HashMap<Class<? extends Event>, Set<Listener>>();
    }

    public final void addListener(final Listener eventListener, final Class<? extends Event>... eventClasses) {
        for (int length = eventClasses.length, i = 0; i < length; ++i) {
            final Class<?> clz = eventClasses[i];
            if (!this.listeners.containsKey(clz)) {
                this.listeners.put((Class<? extends Event>) clz, new HashSet<Listener>());
            }
            this.listeners.get(clz).add(eventListener);
        }
    }

    @Override
    public final void clear() {
        // After clear() the map is null. onEvent then does nothing, and addListener would throw
        // NullPointerException.
        if (this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }
    }

    @Override
    public final void onEvent(final Object o) {
        final PooledEvent pooledEvent = (PooledEvent) o;
        if (this.listeners != null) {
            // forward the event to every listener registered for a matching event class
            for (final Class<? extends Event> clazz : this.listeners.keySet()) {
                // HashMap and HashSet iteration order is unspecified, so listeners must not depend
                // on being called in any particular order.
                if (clazz.isInstance(pooledEvent)) {
                    for (final Listener listener : this.listeners.get(clazz)) {
                        listener.onEvent(pooledEvent);
                    }
                }
            }
        }
    }

    public interface Listener {
        void onEvent(Event event);
    }
}
