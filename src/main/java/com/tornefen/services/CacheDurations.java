/*
 * Holds millisecond lengths for cache periods, a day and an hour and fractions of them, plus a
 * listener slot set through setListener.
 */
package com.tornefen.services;

public final class CacheDurations {
    /**
     * 24*60*60*1000 is 86,400,000, which fits in an int before widening to long.
     */
    public static long dayMillis = 24 * 60 * 60 * 1000;
    public static long halfDayMillis = dayMillis / 2;
    public static long hourMillis = 60 * 60 * 1000;
    public static long halfHourMillis = hourMillis / 2;
    public static long quarterHourMillis = hourMillis / 4;
    private static CacheListener listener;

    public static void setListener(CacheListener listener) {
        CacheDurations.listener = listener;
    }

    public interface CacheListener {
    }
}
