/*
 * A lazily created singleton that records the current screen together with a level index and a sub
 * index. The first getInstance call starts it on MAIN_MENU with both indexes at 0.
 */
package com.games.bubble.beaver.shooter;

public final class GameState {
	private static GameState instance = null;

	public static GameState getInstance() {
		if (instance == null) {
			instance = new GameState(Screen.MAIN_MENU);
		}

		return instance;
	}

	private GameState(Screen screen) {
		this.screen = screen;
		levelIndex = 0;
		subIndex = 0;
	}

	public Screen screen;

	/**
	 * Replaces all three values at once, so a screen change also overwrites the indexes.
	 */
	public final void set(Screen screen, int levelIndex, int subIndex) {
		this.screen = screen;
		this.levelIndex = levelIndex;
		this.subIndex = subIndex;
	}

	public enum Screen {
		MAIN_MENU("main menu"),
		OTHER("other"),
		PUZZLE("puzzle"),
		ARCADE("arcade"),
		CLASSIC("classic"),
		BLASTER("blaster"),
		POPPER("popper");

        public String label;

        Screen(String label) {
            this.label = label;
        }
    }

	private int levelIndex, subIndex;
}
