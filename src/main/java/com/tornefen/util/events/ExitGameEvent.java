/*
 * Pooled value event whose type is GameEventType.EXIT_GAME.
 */
package com.tornefen.util.events;

public class ExitGameEvent extends ValueEvent {
	@Override
	public final Object getType() {
		return GameEventType.EXIT_GAME;
	}
}
