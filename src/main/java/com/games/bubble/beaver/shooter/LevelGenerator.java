package com.games.bubble.beaver.shooter;

/**
 * Maps a level number to its place in a level pack.
 */
public final class LevelGenerator {
	/**
	 * Levels are numbered from 1 and a pack's levels from 0, so level 1 is index 0 in every pack.
	 * Past the pack's end the levels start over: in a pack of 4, level 5 is index 0 again.
	 */
	public static int levelIndex(int pack, int level) {
		return (level - 1) % Assets.levels.count(pack);
	}
}
