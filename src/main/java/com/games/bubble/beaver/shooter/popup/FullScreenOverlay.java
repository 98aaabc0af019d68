package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.c;
import com.games.bubble.beaver.shooter.Assets;

public final class FullScreenOverlay extends c {
	public FullScreenOverlay() {
		super(Assets.overlay);
		// 1440x2400 is three times 480x800, and -480,-800 is one such size back.
		a(-480.0f, -800.0f);
		b(1440.0f, 2400.0f);
		// Enabled so touches land on the overlay.
		f_3 = Touchable.enabled;
	}
}
