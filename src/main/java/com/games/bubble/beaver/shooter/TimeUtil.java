package com.games.bubble.beaver.shooter;

import java.util.concurrent.TimeUnit;

/**
 * Time spans measured from stored timestamps.
 */
public final class TimeUtil {
    /**
     * Whole days from the given time in milliseconds until now.
     */
    public static long daysSince(long timeMs) {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - timeMs);
    }
}
