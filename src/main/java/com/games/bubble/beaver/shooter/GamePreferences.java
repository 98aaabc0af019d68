/*
 * Forwards typed reads and writes to the one Preferences store that Settings.getPreferences()
 * opens lazily, so the first call to any method here opens it and counts a session. Each put
 * returns this so calls can be chained, and its value is written to disk only by a later flush of
 * the store, either here or through Settings.flush().
 */
package com.games.bubble.beaver.shooter;

/**
 * Typed reads with defaults and chained puts over the store of Settings.getPreferences().
 */
public final class GamePreferences {
    /**
     * Package-private, so code outside this package reaches the shared instance through
     * Settings.getInstance().
     */
    GamePreferences() {
    }

    public boolean getBoolean(String key, boolean defValue) {
        return Settings.getPreferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return Settings.getPreferences().getInteger(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return Settings.getPreferences().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return Settings.getPreferences().getString(key, defValue);
    }

    public GamePreferences putBoolean(String key, boolean value) {
        Settings.getPreferences().putBoolean(key, value);
        return this;
    }

    public GamePreferences putInt(String key, int value) {
        Settings.getPreferences().putInteger(key, value);
        return this;
    }

    public GamePreferences putLong(String key, long value) {
        Settings.getPreferences().putLong(key, value);
        return this;
    }

    public GamePreferences putString(String key, String value) {
        Settings.getPreferences().putString(key, value);
        return this;
    }

    public void flush() {
        Settings.getPreferences().flush();
    }
}
