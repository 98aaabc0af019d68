/*
 * Pooled value event whose type is GameEventType.BACK_PRESS.
 */
package com.tornefen.util.events;

public class BackPressEvent extends ValueEvent {
	@Override
	public final Object getType() {
		return GameEventType.BACK_PRESS;
	}
}
