package com.tornefen.util.events;

/**
 * Uses LevelEvent's score and moves fields; getValue reports the level.
 */
public class LoseGameEvent extends LevelEvent {
	@Override
	public final Object getType() {
		return GameEventType.LOSE_GAME;
	}
}
