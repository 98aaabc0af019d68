package com.tornefen.math.geom;

/**
 * A mutable 2-D point.
 */
public final class Point {
    public float x, y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
