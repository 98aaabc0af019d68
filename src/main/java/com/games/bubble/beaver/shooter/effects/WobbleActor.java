package com.games.bubble.beaver.shooter.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.tornefen.util.MathUtil;

/**
 * Applies a per-axis sine wobble to the actor's scale. X gets a random phase so instances start
 * out of step, and Y runs at a negative frequency.
 */
public final class WobbleActor extends Action {
    private float time;

    private float speed = 1;

    private float freqX = 0.560f;
    private float freqY = -0.700f;
    private float amplitudeX = 0.05f;
    private float amplitudeY = 0.05f;
    private float phaseX = MathUtil.random();
    private float phaseY;

    @Override
    public boolean act(float delta) {
        // The amplitude is multiplied by speed on every call, so it compounds. At speed 1 it stays
        // at 0.05, which keeps each factor within 0.95 to 1.05.
        amplitudeX *= speed;
        amplitudeY *= speed;
        float scaleX = amplitudeX * MathUtil.oscillate(time * freqX + phaseX) + 1;
        float scaleY = amplitudeY * MathUtil.oscillate(time * freqY + phaseY) + 1;

        actor.setScale(scaleX, scaleY);

        // Time advances only after the factors are computed, so the first call uses time 0.
        time += delta;
        // Always returns false.
        return false;
    }
}
