/*
 * Holds a set of bubbles with row and count totals, a scale and an animation progress; isAnimating
 * is true while progress is below 1, and new groups start at 1, so they are not animating.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.utils.Array;
import com.games.bubble.beaver.shooter.Bubble;

public final class BubbleGroup {
    public int rows;
    public int bubbleCount;
    public float scale;
    public float progress;
    public float previousProgress;
    public Array<Bubble.BubbleState> bubbles;

    public BubbleGroup() {
        this.scale = 1.0f;
        this.progress = 1.0f;
        this.bubbles = new Array<Bubble.BubbleState>();
    }

    public final boolean isAnimating() {
        return this.progress < 1.0f;
    }
}
