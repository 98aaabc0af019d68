package com.games.bubble.beaver.shooter;

/**
 * One level of a pack: the bubble codes row by row, the names the codes stand for and the level's
 * tuning numbers.
 */
public class LevelData {
	public int columnCount;
	public int rowCount;
	/** Code n stands for typeNames[n - 1]. */
	public String[] typeNames;
	public float[] parameters;
	/** Indexed [row][column]; 0 is an empty cell. */
	public int[][] codes;

	public int codeAt(int row, int column) {
		return codes[row][column];
	}
}
