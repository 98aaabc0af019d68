package com.tornefen.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws a bubble region as a square of the given diameter centred on a point.
 */
public final class BubbleDrawer {

    public static void drawBubble(Batch batch, float centerX, float centerY, float size, TextureRegion region) {
        batch.draw(region, centerX - size / 2, centerY - size / 2, size, size);
    }
}
