/*
 * A group whose transform shifts its children vertically by the negative of the game's getLineY(),
 * so they scroll with the game's line.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.math.Matrix4;
import com.games.bubble.beaver.shooter.games.GameMode;

public final class ModeCamera extends ScaledGroup {
    Matrix4 transform = new Matrix4();
    GameMode mode;

    public ModeCamera(GameMode mode) {
        this.mode = mode;
    }

    @Override
    public Matrix4 getTransform() {
        // The same matrix is reused on every call, and only its translation entries are written
        // here.
        Matrix4 result = transform;
        float y = -this.mode.getLineY();
        // Translate vertically to follow the game's line
        result.val[12] = -0.0f;
        result.val[13] = y;
        result.val[14] = 0.0f;
        return transform;
    }
}
