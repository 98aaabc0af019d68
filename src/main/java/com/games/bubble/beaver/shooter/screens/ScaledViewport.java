/*
 * Fits the logical world of ViewScale.scale by ViewScale.baseScale to the current screen size,
 * centres it, and returns a projection recomputed on every getTransform call.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.tornefen.util.MathUtil;

public final class ScaledViewport extends ScaledGroup{
    Matrix4 projection = new Matrix4();
    // The world and view rectangles
    Rectangle worldBounds = new Rectangle();
    Rectangle viewBounds = new Rectangle();

    float zoom = 0.0f;

    @Override
    public Matrix4 getTransform() {
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();

        // The logical world
        worldBounds.set(0, 0, ViewScale.scale, ViewScale.baseScale);
        viewBounds.set(0, 0, w, h);

        MathUtil.scaleToFit(worldBounds, viewBounds);

        // Center the world rectangle in the view
        worldBounds.x = (w - worldBounds.width) * 0.5f;
        worldBounds.y = (h - worldBounds.height) * 0.5f;

        MathUtil.setViewTransform(projection, ViewScale.scale, ViewScale.baseScale, worldBounds.x, worldBounds.y,
                worldBounds.x + worldBounds.width, worldBounds.y + worldBounds.height);

        return projection;
    }
}
