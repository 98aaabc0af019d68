/*
 * Static helpers for button-like actors: image buttons from the skin atlas that play the click
 * sound, centring an actor together with its origin, and text labels tied to an image button so
 * they share its listeners and shift while it is pressed.
 */
package com.games.bubble.beaver.shooter.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.tornefen.util.ActorUtils;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.SoundPlayer;

import java.util.Iterator;

public final class ButtonFactory extends ActorUtils {

	public static Image createButton(String imageName, float x, float y) {
		TextureAtlas.AtlasRegion region = Assets.skin.getAtlas().findRegion(imageName);
		Image button = new Image(region);
		ActorUtils.setupButton(button);

		// x and y set the bottom-left corner, not the centre.
		button.setPosition(x, y);

		button.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.playClick();
			}
		});

		return button;
	}

	public static void setupButtonWithSound(Actor button) {
		ActorUtils.setupButton(button);
		button.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.playClick();
			}
		});
	}

	/**
	 * Centres the actor, and its origin for scaling, on x and y.
	 */
	public static void placeCentered(Actor actor, float x, float y) {
		actor.setOrigin(Align.center);
		actor.setPosition(x, y, Align.center);
	}

	/**
	 * Places a label offset by dx and dy from the parent, and copies every listener of the parent
	 * onto it.
	 */
	public static Label createLabelAt(final Image parent, Label.LabelStyle style, String text, float dx, float dy) {
		// Holds the label's resting position so a release can return it there even after several
		// presses.
		final class ButtonListener extends InputListener {
			final Label label;
			private final float originalX;
			private final float originalY;

			public ButtonListener(Label label, float originalX, float originalY) {
				this.label = label;
				this.originalX = originalX;
				this.originalY = originalY;
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// On press, shifts the label right by 5% of its width and applies 0.9. Returning
				// true keeps the matching release.
				label.setPosition(label.getX() + label.getWidth() * 0.05f, label.getY());
				label.setFontScale(0.9f);
				label.setScale(0.9f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// A press on a label 100 wide moves it 5 to the right; touchUp puts back the
				// stored position and a font scale of 1.
				label.setFontScale(1f);
				label.setPosition(originalX, originalY);
			}
		}
		Label label = new Label(text, style);
		label.setPosition(parent.getX() + dx, parent.getY() + dy);
		// Copies the parent's listeners, such as a click sound, so tapping the label acts like
		// tapping the image.
		Iterator<EventListener> iterator = parent.getListeners().iterator();
		while (iterator.hasNext()) {
			EventListener existing = iterator.next();
			label.addListener(existing);
		}

		// Captures the rest position after placement, and pressListener is added after the copy
		// loop so the label gets it only once.
		ButtonListener pressListener = new ButtonListener(label, label.getX(), label.getY());
		label.addListener(pressListener);
		// Also added to the parent, so pressing the image animates the label too.
		parent.addListener(pressListener);
		return label;
	}
}
