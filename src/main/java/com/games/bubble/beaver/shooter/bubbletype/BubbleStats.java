/*
 * Reads a level's first four float parameters as bubble settings. Slots 0 and 1 hold 1-based type
 * codes, resolved through the inherited colour-shuffled typeOfCode, and slots 2 and 3 hold counts.
 */
package com.games.bubble.beaver.shooter.bubbletype;

import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.LevelData;

public final class BubbleStats extends BubbleTypeMap {
	public BubbleStats(LevelData level) {
		super(level);
	}
	
	public final Bubble.Type getPrimaryType() {
		int code = (int)level.parameters[0];
		return code == 0 ? null : typeOfCode(code);
	}
	
	public final Bubble.Type getSecondaryType() {
		int code = (int)level.parameters[1];
		return code == 0 ? null : typeOfCode(code);
	}
	
	/**
	 * A stored count of zero or below, including an unset slot, falls back to 8. Floats are
	 * truncated by the cast, so 5.9 yields 5.
	 */
	public final int getPrimaryCount() {
		int count = (int)level.parameters[2];
		return count <= 0 ? 8 : count;
	}
	
	public final int getSecondaryCount() {
		int count = (int)level.parameters[3];
		return count <= 0 ? 8 : count;
	}
}
