package com.tornefen.util.events;

public abstract class LevelEvent extends PooledEvent implements LevelTypedEvent {
	public int score;
	public int moves;
	public int level;
	public int shotTotal;

	@Override
	public void reset() {
		this.score = 0;
		moves = 0;
		level = 0;
		shotTotal = 0;
	}

	/**
	 * The int payload is the level, which the ad policies compare with their min level; callers
	 * read score and moves from their fields.
	 */
	@Override
	public final int getValue() {
		return level;
	}
}
