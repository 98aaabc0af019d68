/*
 * A touchable overlay image three times 480 by 800, offset one width left and one height down,
 * that covers and catches touches over that area.
 */
package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.games.bubble.beaver.shooter.Assets;

public final class FullScreenOverlay extends Image {
	public FullScreenOverlay() {
		super(Assets.overlay);
		setPosition(-480.0f, -800.0f);
		setSize(1440.0f, 2400.0f);
		setTouchable(Touchable.enabled);
	}
}
