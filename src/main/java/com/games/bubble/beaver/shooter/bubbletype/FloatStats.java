/*
 * Exposes the level's first four parameter slots as raw floats, without the truncation or count
 * defaults BubbleStats applies, while inheriting the same shuffled type lookup.
 */
package com.games.bubble.beaver.shooter.bubbletype;

import com.games.bubble.beaver.shooter.LevelData;

public final class FloatStats extends BubbleTypeMap {
	public FloatStats(LevelData level) {
		super(level);
	}
	
	public final float getFirst() {
		return level.parameters[0];
	}
	
	public final float getSecond() {
		return level.parameters[1];
	}
	
	public final float getThird() {
		return level.parameters[2];
	}
	
	public final float getFourth() {
		return level.parameters[3];
	}
}
