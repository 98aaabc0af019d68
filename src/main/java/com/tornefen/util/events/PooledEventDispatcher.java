/*
 * Returns each delivered event to its pool right after the listeners run, so listeners must not
 * keep a reference to it.
 */
package com.tornefen.util.events;

public final class PooledEventDispatcher<T extends PooledEvent> extends EventDispatcher<T> {

	public PooledEventDispatcher(Object source) {
		super(source);
	}

	@Override
	public final void dispatch(T event) {
		super.dispatch(event);
		if (flushed) {
			event.pool.free(event);
		}
	}
}
