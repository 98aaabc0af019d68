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
        Locale l = locales[localeIndex++ % locales.length];
        return l;
    }

    public static Locale previousLocale() {
        if (locales == null)
            locales = Locale.getAvailableLocales();

        // Returns the entry at the current index and then steps back; at zero it keeps returning
        // the first entry.
        Locale l = localeIndex > 0 ? locales[localeIndex-- % locales.length] : locales[localeIndex % locales.length];
        return l;
    }
}
