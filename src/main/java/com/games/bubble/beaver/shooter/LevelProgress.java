package com.games.bubble.beaver.shooter;

/**
 * One stored number per game name (the highest level won, or the classic games count), kept in
 * the Settings store under the game's full name.
 */
public final class LevelProgress {
    public static final class Record {
        public int value;
    }

    public static final class Outcome {
        public boolean completed;
        public int score;
    }

    /**
     * A fresh record read from the store, 0 when nothing was saved yet.
     */
    public Record get(String gameFullName) {
        Record record = new Record();
        record.value = Settings.getPreferences().getInteger(gameFullName, 0);
        return record;
    }

    public static void save(String gameFullName, Record record) {
        Settings.getPreferences().putInteger(gameFullName, record.value);
        Settings.flush();
    }

    /**
     * The 0-based index of the newest playable level, which is the number of levels won.
     */
    public int getUnlockedLevel(String gameFullName) {
        return get(gameFullName).value;
    }
}
