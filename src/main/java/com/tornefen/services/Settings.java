/*
 * Reads settings from an in-memory string cache first and otherwise from a pluggable
 * SettingsBackend, which defaults to MemorySettings, returning 0 and empty strings, when none is
 * set.
 */
package com.tornefen.services;

public final class Settings {
    private static SettingsBackend handler;

    private static SettingsBackend getHandler() {
        if (handler == null)
            handler = new MemorySettings();

        return handler;
    }
    /**
     * Overrides that win over the backend; getCache returns this live map so callers can add
     * entries.
     */
    private static java.util.HashMap<String, String> cache = new java.util.HashMap<String, String>();

    public static java.util.HashMap<String, String> getCache() {
        return cache;
    }

    public static void setHandler(SettingsBackend handler) {
        Settings.handler = handler;
    }

    public static long getLong(String key) {
        // A cached value such as "42" is parsed to 42; a non-numeric one makes Long.valueOf throw
        // NumberFormatException.
        return cache.containsKey(key) ? Long.valueOf(cache.get(key)) : getHandler().getLong(key);
    }

    public static String getString(String key) {
        return cache.containsKey(key) ? cache.get(key) : getHandler().getString(key);
    }

    /**
     * Only the cache is consulted: a key missing from it gives false, and getHandler merely
     * installs the default backend.
     */
    public static boolean getBoolean(String key) {
        boolean value;
        if (cache.containsKey(key)) {
            value = Boolean.valueOf(cache.get(key));
        } else {
            getHandler();
            value = false;
        }
        return value;
    }

    public static void flush() {
        getHandler().flush();
    }

    public interface SettingsBackend {
        long getLong(String key);

        void flush();

        String getString(String key);
    }

    public static final class MemorySettings implements SettingsBackend {

        @Override
        public long getLong(String key) {
            return 0;
        }

        @Override
        public void flush() {

        }

        @Override
        public String getString(String key) {
            return "";
        }
    }
}
