package com.games.bubble.beaver.shooter;

/**
 * Settings a level starts with; a fresh Builder holds the defaults.
 */
public final class LevelSettings {
    public static class Builder {
        public int startingScore;
    }
}
