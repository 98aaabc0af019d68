/*
 * A recyclable event: obtain takes an instance from the libGDX pool for its class and records that
 * pool, so PooledEventDispatcher can free the event later.
 */
package com.tornefen.util.events;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public abstract class PooledEvent extends Event implements Pool.Poolable {
    Pool pool;

    public static <T extends PooledEvent> T obtain(Class<T> eventType) {
        Pool<T> eventPool = Pools.get(eventType);
        T event = eventPool.obtain();
        event.pool = eventPool;
        return event;
    }
}
