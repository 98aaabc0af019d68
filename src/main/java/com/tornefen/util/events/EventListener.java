/*
 * Callback that EventDispatcher invokes once per delivered event.
 */
package com.tornefen.util.events;

public interface EventListener<T> {
	public void onEvent(T event);
}
