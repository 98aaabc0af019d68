/*
 * Pooled event carrying one integer value, which reset sets back to 0.
 */
package com.tornefen.util.events;

public abstract class ValueEvent extends PooledEvent implements TypedEvent{
	@Override
	public final int getValue() {
		return value;
	}

	public int value;

	@Override
	public void reset() {
		this.value = 0;
	}
}
