package com.tornefen.services;

import java.util.Locale;

public final class LocaleCycler {
    private static Locale[] locales;
    private static int localeIndex = 0;

    public static Locale nextLocale() {
        if (locales == null)
            locales = Locale.getAvailableLocales();

        // The index keeps growing and wraps by modulo; the locale list is loaded once, on first
        // use.
        return locales[localeIndex++ % locales.length];
    }

    public static Locale previousLocale() {
        if (locales == null)
            locales = Locale.getAvailableLocales();

        // The index is one past the entry on screen: steps back and returns the entry before it;
        // at the first entry it keeps returning the first entry.
        return localeIndex > 1 ? locales[(--localeIndex - 1) % locales.length] : locales[0];
    }
}
