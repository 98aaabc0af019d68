package com.tornefen.math.geom;

/**
 * A mutable 2-D vector.
 */
public final class Vec {
    public float x, y;

    public Vec(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
