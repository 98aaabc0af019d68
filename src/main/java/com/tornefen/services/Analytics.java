/*
 * Writes analytics calls to the libGDX application log as single lines under one ANALYTICS tag.
 * The static methods need no instance, while the map-taking logEvent and flush go through
 * getInstance. UserProperty supplies the keys that property lines show.
 */
package com.tornefen.services;

import com.badlogic.gdx.Gdx;

import java.util.Map;

/**
 * Front of the analytics back end: events, completed levels and user properties go to the
 * application log.
 */
public final class Analytics {
    private static final String TAG = "ANALYTICS";
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public static void logEvent(String name) {
        Gdx.app.log(TAG, name);
    }

    public static void logEvent(String name, String label) {
        // For example, logEvent("start", "popper") logs "start [popper]".
        Gdx.app.log(TAG, name + " [" + label + "]");
    }

    public static void logEvent(String name, String label, String label2, long value) {
        // For example, logEvent("win", "popper", "level", 12) logs "win [popper, level] 12".
        Gdx.app.log(TAG, name + " [" + label + ", " + label2 + "] " + value);
    }

    public static void logLevelComplete(String levelName, int level) {
        Gdx.app.log(TAG, "Level complete: " + levelName + " " + level);
    }

    public static void setUserProperty(UserProperty property, String value) {
        // Logs the property's key, not the enum name, e.g. "User property popper_level = 7".
        Gdx.app.log(TAG, "User property " + property.key + " = " + value);
    }

    public void logEvent(String name, Map<String, String> params) {
        // The map's own toString renders the params.
        Gdx.app.log(TAG, name + " " + params);
    }

    /**
     * Nothing is buffered here, so there is nothing to send.
     */
    public void flush() {
        Gdx.app.log(TAG, "flush");
    }

    public enum UserProperty {
        ARCADE_LEVEL("arcade_level"),
        PUZZLE_LEVEL("puzzle_level"),
        BLASTER_LEVEL("blaster_level"),
        POPPER_LEVEL("popper_level"),
        START_PUZZLE("start_puzzle"),
        START_CLASSIC("start_classic"),
        START_ARCADE("start_arcade"),
        START_BLASTER("start_blaster"),
        START_POPPER("start_popper"),
        WIN_CLASSIC("win_classic"),
        LOSE_CLASSIC("lose_classic"),
        NEW_GAME_CLASSIC("new_game_classic");

        /**
         * The lower-case name that property log lines show.
         */
        public final String key;

        UserProperty(String key) {
            this.key = key;
        }
    }
}
