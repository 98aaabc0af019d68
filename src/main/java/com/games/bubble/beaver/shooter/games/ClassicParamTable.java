/*
 * Holds one shared LevelData per combination of Difficulty, Size and DeviceSize, stored in a
 * static three-dimensional array indexed by their ordinals. The static block fills every
 * NORMAL-device entry by calling getParams, which creates an empty LevelData the first time a slot
 * is asked for, and then setup on it. Later lookups return that same mutable object, not a copy.
 * Harder difficulties lower the later entries of the three-number array, from {6, 4, 3} for EASY
 * to {6, 3, 1} for EXTREME, while larger sizes lower the two trailing numbers.
 */
package com.games.bubble.beaver.shooter.games;

import java.lang.reflect.Array;

public final class ClassicParamTable {
	private static final LevelData[][][] paramTable;

	static {
		// Array.newInstance with a dimension array builds every nested level, here 4 by 3 by 1,
		// with all slots null.
		int[] arrsize = new int[3];
		arrsize[0] = Difficulty.values().length;
		arrsize[1] = Size.values().length;
		arrsize[2] = DeviceSize.values().length;
		paramTable = (LevelData[][][]) Array.newInstance(LevelData.class,
				arrsize);
		ClassicParamTable.getParams(Difficulty.EASY,
				Size.SMALL, DeviceSize.NORMAL).setup(
				new int[]{6, 4, 3}, 12, 9);
		ClassicParamTable.getParams(Difficulty.NORMAL,
				Size.SMALL, DeviceSize.NORMAL).setup(
				new int[]{6, 4, 2}, 12, 9);
		ClassicParamTable.getParams(Difficulty.HARD, Size.SMALL,
				DeviceSize.NORMAL).setup(
				new int[]{6, 4, 1}, 12, 9);
		ClassicParamTable.getParams(Difficulty.EXTREME,
				Size.SMALL, DeviceSize.NORMAL).setup(
				new int[]{6, 3, 1}, 12, 9);
		ClassicParamTable.getParams(Difficulty.EASY,
				Size.MEDIUM, DeviceSize.NORMAL).setup(
				new int[]{6, 4, 3}, 11, 8);
		ClassicParamTable.getParams(Difficulty.NORMAL,
				Size.MEDIUM, DeviceSize.NORMAL).setup(
				new int[]{6, 4, 2}, 11, 8);
		ClassicParamTable.getParams(Difficulty.HARD,
				Size.MEDIUM, DeviceSize.NORMAL).setup(
				new int[]{6, 4, 1}, 11, 8);
		ClassicParamTable.getParams(Difficulty.EXTREME,
				Size.MEDIUM, DeviceSize.NORMAL).setup(
				new int[]{6, 3, 1}, 11, 8);
		ClassicParamTable.getParams(Difficulty.EASY,
				Size.LARGE, DeviceSize.NORMAL).setup(
				new int[]{6, 4, 3}, 10, 6);
		ClassicParamTable.getParams(Difficulty.NORMAL,
				Size.LARGE, DeviceSize.NORMAL).setup(
				new int[]{6, 4, 2}, 10, 6);
		// HARD and EXTREME on LARGE pass 8 as the last number, while EASY and NORMAL on LARGE pass
		// 6.
		ClassicParamTable.getParams(Difficulty.HARD,
				Size.LARGE, DeviceSize.NORMAL).setup(
				new int[]{6, 4, 1}, 10, 8);
		ClassicParamTable.getParams(Difficulty.EXTREME,
				Size.LARGE, DeviceSize.NORMAL).setup(
				new int[]{6, 3, 1}, 10, 8);
	}

	/**
	 * The ordinals index the table directly, so each enum's order must match the array built in
	 * the static block.
	 */
	public static LevelData getParams(Difficulty difficulty,
			Size size, DeviceSize deviceSize) {
		int i = difficulty.ordinal();
		int j = size.ordinal();
		int k = deviceSize.ordinal();
		// An empty slot gets a fresh LevelData, so this never returns null.
		if (paramTable[i][j][k] == null) {
			paramTable[i][j][k] = new LevelData();
		}
		return paramTable[i][j][k];
	}

	/**
	 * With one value, the third index is always 0.
	 */
	public enum DeviceSize {
		NORMAL;
	}

	public enum Difficulty {
		EASY("Easy"), NORMAL("Normal"), HARD("Hard"), EXTREME("Extreme");

		/**
		 * Display text, distinct from the constant name.
		 */
		public final String label;

		@SuppressWarnings("unused")
		private Difficulty(String label) {
			this.label = label;
		}
	}

	public enum Size {
		SMALL("Small"), MEDIUM("Medium"), LARGE("Large");

		public final String label;

	    Size(String label) {
			this.label = label;
		}
	}
}
