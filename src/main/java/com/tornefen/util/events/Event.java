/*
 * Root event: a type key for listeners, plus a source that EventDispatcher.dispatch overwrites.
 */
package com.tornefen.util.events;

public abstract class Event {
    public abstract Object getType();
	public Object source;
}
