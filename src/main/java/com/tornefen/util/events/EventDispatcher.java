/*
 * Queues events until the first flush, then delivers each event straight to every listener in
 * registration order. dispatch stamps the dispatcher's source on the event. flush replays the
 * queue once and leaves flushed set for good.
 */
package com.tornefen.util.events;

import com.badlogic.gdx.utils.Array;

public class EventDispatcher<T extends Event> {

	protected boolean flushed = false;
	private Array<T> pending = new Array<T>();
	private Array<EventListener<T>> listeners = new Array<EventListener<T>>();
	private Object source;

	public EventDispatcher(Object source) {
		this.source = source;
	}

	/**
	 * Adding a listener again moves it to the end instead of registering it twice; matching is by
	 * identity.
	 */
	public final void addListener(EventListener<T> listener) {
		listeners.removeValue(listener, true);
		listeners.add(listener);
	}

	public final void flush() {
		flushed = true;
		for (T event : pending) {
			dispatch(event);
		}
		pending.clear();
	}

	public void dispatch(T event) {
		event.source = source;
		if (flushed) {
			for (int i = 0; i < listeners.size; i++) {
				listeners.get(i).onEvent(event);
			}
		} else {
			pending.add(event);
		}
	}
}
