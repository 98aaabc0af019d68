/*
 * Turns a level's integer bubble codes into Bubble.Type values, remapping the six colour names
 * through a random permutation that belongs to each instance. The constructor shuffles once, and
 * typeOfCode and typeAt then read that fixed permutation, so all lookups on one instance agree
 * while two maps over the same level may use different colours.
 */
package com.games.bubble.beaver.shooter.bubbletype;

import com.tornefen.util.MathUtil;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.LevelData;

public class BubbleTypeMap {
	private static final String[] COLOR_NAMES = {"RED", "GREEN", "BLUE", "CYAN", "MAGENTA", "YELLOW"};
	/**
	 * Index i holds the colour that replaces COLOR_NAMES[i] for this instance.
	 */
	private String[] shuffledColors = COLOR_NAMES.clone();
	
	protected LevelData level;
	
	public BubbleTypeMap(LevelData level) {
		this.level = level;
		// Makes twenty swaps of two indices drawn from MathUtil.random(length - 1); a draw of
		// equal indices leaves the array unchanged.
		for (int i = 0; i < 20; ++i) {
			int i1 = MathUtil.random(shuffledColors.length - 1);
			int i2 = MathUtil.random(shuffledColors.length - 1);
			String temp = shuffledColors[i1];
			shuffledColors[i1] = shuffledColors[i2];
			shuffledColors[i2] = temp;
		}
	}
	
	public final int getColumnCount() {
		return level.columnCount;
	}
	
	public final int getRowCount() {
		return level.rowCount;
	}

	/**
	 * Codes index level.typeNames from 1, and 0 means empty. Example: if typeNames[2] is GREEN and
	 * shuffledColors[1] is CYAN, code 3 returns CYAN. SPONGE becomes STONE, and any other name
	 * must match a Bubble.Type constant, since Enum.valueOf throws IllegalArgumentException
	 * otherwise.
	 */
	public final Bubble.Type typeOfCode(int code) {
		if(code == 0)
			return null;
		String name = level.typeNames[code - 1];
		for(int ii = 0; ii < COLOR_NAMES.length; ++ii) {
			if(COLOR_NAMES[ii].equals(name)) {
				return Bubble.Type.valueOf(shuffledColors[ii]);
			}
		}
		if(name.equals("SPONGE"))
			return Bubble.Type.STONE;
		return Bubble.Type.valueOf(name);
	}
	
	public final Bubble.Type typeAt(int row, int col) {
		return typeOfCode(level.codeAt(row, col));
	}
}
