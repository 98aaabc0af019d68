/*
 * Keeps the game activity passed at construction in an object that can be registered as a cache
 * listener.
 */
package com.tornefen.services;

import com.bubbles.main.GameActivity;

public final class ActivityHolder implements CacheDurations.CacheListener {
    protected GameActivity activity;

    public ActivityHolder(GameActivity activity) {
        this.activity = activity;
    }
}
