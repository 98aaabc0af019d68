/*
 * Shared static view scale. setScale sets scale to defaultScale times factor, so a factor of 2
 * doubles it; resetScale restores the default; both put baseScale back to its default.
 */
package com.games.bubble.beaver.shooter.screens;

import com.games.bubble.beaver.shooter.Constants;

public final class ViewScale {
    public static float scale = Constants.defaultScale;
    public static float baseScale = Constants.defaultBaseScale;

    public static void setScale(float factor) {
        scale = Constants.defaultScale * factor;
        baseScale = Constants.defaultBaseScale;
    }

    public static void resetScale() {
        scale = Constants.defaultScale;
        baseScale = Constants.defaultBaseScale;
    }
}
