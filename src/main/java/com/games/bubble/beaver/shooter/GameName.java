/*
 * Names each game mode; getFullName joins the shared Constants.GAME_NAME_PREFIX and the mode's
 * title with no separator.
 */
package com.games.bubble.beaver.shooter;

public enum GameName {
    PUZZLE(Constants.GAME_NAME_PREFIX, "Puzzle"),
    DELUXE(Constants.GAME_NAME_PREFIX, "Deluxe"),
    CLASSIC(Constants.GAME_NAME_PREFIX, "Classic"),
    POPPER(Constants.GAME_NAME_PREFIX, "Popper"),
    FLOATING_CAM(Constants.GAME_NAME_PREFIX, "FloatingCam"),
    PIGGY_FLOATING_CAM(Constants.GAME_NAME_PREFIX, "PiggyFloatingCam"),
    ARCADE(Constants.GAME_NAME_PREFIX, "Arcade");

    GameName(String prefix, String title) {
        this.prefix = prefix;
        this.title = title;
    }

	public final String getFullName() {
		return prefix + title;
	}

    private String prefix;
    String title;
}
