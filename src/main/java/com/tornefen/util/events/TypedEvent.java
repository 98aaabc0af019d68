/*
 * A type key plus an integer payload, both read by listeners.
 */
package com.tornefen.util.events;

public interface TypedEvent {
	public Object getType();
	public int getValue();
}
