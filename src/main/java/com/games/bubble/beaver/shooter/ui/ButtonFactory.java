package com.games.bubble.beaver.shooter.ui;

import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.f;
import com.tornefen.util.ActorUtils;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.SoundPlayer;

import java.util.Iterator;

public final class ButtonFactory extends ActorUtils {

	/**
	 * Looks the region up by name from the skin, runs the shared button setup, and adds a click
	 * sound.
	 */
	public static com.badlogic.gdx.scenes.scene2d.ui.c createButton(String imageName, float x, float y) {
		l.a region = Assets.skin.b_3.a(imageName);
		com.badlogic.gdx.scenes.scene2d.ui.c button = new com.badlogic.gdx.scenes.scene2d.ui.c(region);
		ActorUtils.setupButton(button);

		button.a(x, y);

		button.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
			@Override public void a(InputEvent event) {
				SoundPlayer.playClick();
			}
		});

		return button;
	}

	/**
	 * Runs the shared button setup and registers a listener whose only action is the click sound.
	 */
	public static void addCloseOnTouch(com.badlogic.gdx.scenes.scene2d.b closer) {
		ActorUtils.setupButton(closer);
		closer.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
			@Override public void a(InputEvent event) {
				SoundPlayer.playClick();
			}
		});
	}

	/**
	 * Places a label offset by dx and dy from the parent, and copies every entry of parent.c_3
	 * onto it.
	 */
	public static com.badlogic.gdx.scenes.scene2d.ui.d createLabelAt(final com.badlogic.gdx.scenes.scene2d.ui.c parent, com.badlogic.gdx.scenes.scene2d.ui.d.a style, String text, float dx, float dy) {
		final class ButtonListener extends f {
			final com.badlogic.gdx.scenes.scene2d.ui.d label;
			private final float originalX;
			private final float originalY;

			/**
			 * The original position is captured once, so release always returns the label to where
			 * it was created.
			 */
			public ButtonListener(com.badlogic.gdx.scenes.scene2d.ui.d label, float originalX, float originalY) {
				this.label = label;
				this.originalX = originalX;
				this.originalY = originalY;
			}

			@Override
			public boolean a(float x, float y, int pointer, int button) {
				// On press, shifts the label right by 5% of its f() and applies 0.9. Returning
				// true keeps the matching release.
				label.a(label.i_3 + label.f() * 0.05f, label.j);
				label.f(0.9f);
				label.d(0.9f);
				return true;
			}

			@Override
			public void a(InputEvent event, float x, float y, int pointer, int button) {
				label.f(1f);
				label.a(originalX, originalY);
			}
		}
		com.badlogic.gdx.scenes.scene2d.ui.d label = new com.badlogic.gdx.scenes.scene2d.ui.d(text, style);
		label.a(parent.i_3 + dx, parent.j + dy);
		Iterator<com.badlogic.gdx.scenes.scene2d.d> iterator = parent.c_3.iterator();
		while (iterator.hasNext()) {
			com.badlogic.gdx.scenes.scene2d.d existing = iterator.next();
			label.a(existing);
		}

		// The same listener goes on both label and parent, so pressing either one drives the
		// label.
		ButtonListener pressListener = new ButtonListener(label, label.i_3, label.j);
		label.a(pressListener);
		parent.a(pressListener);
		return label;
	}
}
