/*
 * Holds a countdown; fraction gives the progress through the current whole unit, so remaining 2.3
 * gives 0.7 and remaining 2.0 gives 0.
 */
package com.games.bubble.beaver.shooter.handlers;

public final class Cooldown {
    public float remaining;
    public float previous;
    public float speed;
    public int count;

    public final boolean isActive() {
        return this.remaining > 0.0f;
    }

    public final float fraction() {
        return 1.0f - (this.remaining - (int) (Math.ceil(this.remaining) - 1.0));
    }
}
