package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.games.bubble.beaver.shooter.games.ClassicParamTable;

/**
 * The player's local settings, kept in one libGDX Preferences store that getInstance() also wraps.
 */
public final class Settings {
    private static Preferences preferences;
    private static final GamePreferences instance = new GamePreferences();

    /**
     * Opened once and kept, so every put and flush reaches the same store. Each opening counts as
     * one session.
     */
    public static Preferences getPreferences() {
        if (preferences == null) {
            preferences = Gdx.app.getPreferences("com.games.bubble.beaver.shooter");
            preferences.putInteger("SESSION_NUMBER", preferences.getInteger("SESSION_NUMBER", 0) + 1);
            preferences.flush();
        }
        return preferences;
    }

    public static GamePreferences getInstance() {
        return instance;
    }

    public static void flush() {
        getPreferences().flush();
    }

    /**
     * Times the given puzzle level was lost, stored under "PUZZLE_LOST" plus the level.
     */
    public static int getLevelProgress(int level) {
        return getPreferences().getInteger("PUZZLE_LOST" + level, 0);
    }

    public static boolean isBonusDisabled() {
        return getPreferences().getBoolean("BONUS_DISABLED", false);
    }

    public static boolean isRated() {
        return getPreferences().getBoolean("RATED", false);
    }

    public static boolean isColorBlind() {
        return getPreferences().getBoolean("COLOR_BLIND", false);
    }

    /**
     * True shows the crosshair in the classic game instead of the trajectory hint.
     */
    public static boolean getCrosshairOn() {
        return getPreferences().getBoolean("CLASSIC_CROSSHAIR_ON", false);
    }

    public static ClassicParamTable.Difficulty getDifficulty() {
        return ClassicParamTable.Difficulty.values()[getPreferences().getInteger("DIFFICULTY", ClassicParamTable.Difficulty.NORMAL.ordinal())];
    }

    public static ClassicParamTable.Size getBubbleSize() {
        return ClassicParamTable.Size.values()[getPreferences().getInteger("BUBBLE_SIZE", ClassicParamTable.Size.MEDIUM.ordinal())];
    }

    public static boolean isSoundEnabled() {
        return getPreferences().getBoolean("SOUND_ON", true);
    }

    public static void setSoundEnabled(boolean on) {
        getPreferences().putBoolean("SOUND_ON", on);
        getPreferences().flush();
    }

    /**
     * Times the main menu was built; 0 until the first one.
     */
    public static long getMainMenuCounter() {
        return getPreferences().getLong("MAINMENU_COUNTER", 0L);
    }

    public static int getSessionNumber() {
        return getPreferences().getInteger("SESSION_NUMBER", 0);
    }
}
