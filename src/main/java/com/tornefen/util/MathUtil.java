package com.tornefen.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Small maths helpers shared by the game modes and the screens. Angles are in degrees.
 */
public final class MathUtil {

    /** A random float in [0, 1). */
    public static float random() {
        return MathUtils.random();
    }

    /** A random float between min and max. */
    public static float random(float min, float max) {
        return MathUtils.random(min, max);
    }

    /** A random int from 0 to max, both included. */
    public static int random(int max) {
        return MathUtils.random(max);
    }

    /** 1 or -1 with even odds. */
    public static int randomSign() {
        return MathUtils.randomSign();
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** True when min <= value <= max. */
    public static boolean isInRange(float value, float min, float max) {
        return value >= min && value <= max;
    }

    /** The sine of t, in radians: swings between -1 and 1. */
    public static float oscillate(float t) {
        return MathUtils.sin(t);
    }

    /** Rises from 0 at t = 0 to 1 at t = 1, easing out like a quarter sine. */
    public static float curve(float t) {
        return MathUtils.sin(t * MathUtils.HALF_PI);
    }

    /** Smoothstep: 3t² - 2t³. */
    public static float smooth(float t) {
        return t * t * (3 - 2 * t);
    }

    /** Length of the vector (x, y). */
    public static float length(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Signed angle of (x, y) from straight up the y-down view, (0, -1): positive to the right, in
     * (-180, 180].
     */
    public static float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(x, -y));
    }

    /**
     * Turns v, keeping its length, so that it lies within maxAngle of reference. Returns v.
     */
    public static Vector2 clampAngle(Vector2 v, Vector2 reference, float maxAngle) {
        float angle = (float) Math.toDegrees(Math.atan2(reference.crs(v), reference.dot(v)));
        if (Math.abs(angle) > maxAngle) {
            v.setAngleDeg(reference.angleDeg() + Math.signum(angle) * maxAngle);
        }
        return v;
    }

    /**
     * Scales rect, keeping its aspect, to the largest size that fits inside bounds. Its x and y are
     * left to the caller.
     */
    public static void scaleToFit(Rectangle rect, Rectangle bounds) {
        float scale = Math.min(bounds.width / rect.width, bounds.height / rect.height);
        rect.setSize(rect.width * scale, rect.height * scale);
    }

    /**
     * Sets matrix to map the view (0..viewWidth, 0..viewHeight) onto the pixel rectangle from
     * (left, top) to (right, bottom): a scale in m00/m11 and a translation in m03/m13.
     */
    public static void setViewTransform(Matrix4 matrix, float viewWidth, float viewHeight,
            float left, float top, float right, float bottom) {
        matrix.setToTranslationAndScaling(left, top, 0, (right - left) / viewWidth, (bottom - top) / viewHeight, 1);
    }
}
