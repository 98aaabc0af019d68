package com.tornefen.physics;

/**
 * A point mass for a spring: position, velocity, the force gathered this step, and its mass.
 */
public final class SpringBody {
    public float x, y;
    public float velocityX, velocityY;
    public float forceX, forceY;
    public float mass = 1;
}
