package com.games.bubble.beaver.shooter;

import com.tornefen.services.Analytics;

/**
 * Counters kept per analytics user property in the Settings store, and the menu and settings
 * events sent to Analytics.
 */
public final class GameEvents {
	public static int getProperty(Analytics.UserProperty property) {
		return Settings.getInstance().getInt(property.key, 0);
	}

	/**
	 * Raises the stored counter and reports its new value as the user property.
	 */
	public static void incrementProperty(Analytics.UserProperty property) {
		int value = getProperty(property) + 1;
		Settings.getInstance().putInt(property.key, value).flush();
		Analytics.setUserProperty(property, Integer.toString(value));
	}

	private static void reset(Analytics.UserProperty property) {
		Settings.getInstance().putInt(property.key, 0).flush();
	}

	public static void resetArcadeLevel() {
		reset(Analytics.UserProperty.ARCADE_LEVEL);
	}

	public static void resetPuzzleLevel() {
		reset(Analytics.UserProperty.PUZZLE_LEVEL);
	}

	public static void resetBlasterLevel() {
		reset(Analytics.UserProperty.BLASTER_LEVEL);
	}

	public static void resetPopperLevel() {
		reset(Analytics.UserProperty.POPPER_LEVEL);
	}

	public static void logMainMenuShown() {
		Analytics.logEvent("Main Menu Shown");
	}

	public static void logMenuEvent(String key) {
		Analytics.logEvent(key);
	}

	public static void logSoundState() {
		Analytics.logEvent("Sound", Settings.isSoundEnabled() ? "on" : "off");
	}

	public static void logBubbleSize() {
		Analytics.logEvent("Bubble Size", Settings.getBubbleSize().toString());
	}

	public static void logDifficulty() {
		Analytics.logEvent("Difficulty", Settings.getDifficulty().toString());
	}
}
