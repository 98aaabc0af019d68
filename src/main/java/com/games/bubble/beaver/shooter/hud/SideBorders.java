/*
 * Swaps full backgrounds for the in-game, win and lose states, and puts the side borders back over
 * them when the matching Constants flag allows. The border images are built once in the
 * constructor and reused after each clear(). WIN_GAME only records the win; the screen follows 0.3
 * s later when ads are suppressed, or on the render thread after an ad outcome event.
 */
package com.games.bubble.beaver.shooter.hud;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import com.tornefen.util.events.AdsEventType;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.BackgroundTextures;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.listeners.ads.AdAwareEventHandler;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.screens.ViewScale;

public final class SideBorders extends Group implements EventListener {
	private TextureRegion vBorderTexture = Assets.atlas.findRegion("misc/vborder");

	private boolean bordersEnabled = false;
	private Image leftBorder;
	private Image rightBorder;
	private boolean winPending = false;

	/**
	 * Clears winPending even when showWinBackground is off, and in that case the in-game children
	 * stay as they are.
	 */
	public void showWinIfPending() {
		if (winPending) {
			winPending = false;
			if (Constants.showWinBackground) {
				clear();
				BackgroundTextures.addBackground(this, BackgroundTextures.Texture.GAME_WIN);
				if (Constants.bordersOnWin && bordersEnabled) {
					addActor(leftBorder);
					addActor(rightBorder);
				}
			}
		}
	}

	@Override public void onEvent(Object event) {
		final PooledEvent incomingEvent = (PooledEvent)event;
		if (incomingEvent.getType() instanceof GameEventType) {
			switch ((GameEventType)incomingEvent.getType()) {
			case START_GAME:
				clear();
				BackgroundTextures.addBackground(this, BackgroundTextures.Texture.INGAME);
				// bordersEnabled guards against adding the null images that are left when the
				// texture is missing.
				if (Constants.bordersInGame && bordersEnabled) {
					addActor(leftBorder);
					addActor(rightBorder);
				}
				break;
			case WIN_GAME:
				winPending = true;
				if (AdAwareEventHandler.isAdsSuppressed()) {
					// Runs 300 ms later, posted to the render thread by the shared Timer.
					Timer.schedule(new Timer.Task() {
						@Override public void run() {
							showWinIfPending();
						}
					}, 0.3f);
				}
				break;
			case LOSE_GAME:
				// With showLoseBackground off, a loss leaves the current background and borders
				// unchanged.
				if (Constants.showLoseBackground) {
					clear();

					BackgroundTextures.addBackground(this, BackgroundTextures.Texture.GAME_OVER);
					if (Constants.bordersOnLose && bordersEnabled) {
						addActor(leftBorder);
						addActor(rightBorder);
					}
				}
				break;
			}
		}

		if (Constants.adsEnabled && incomingEvent.getType() instanceof AdsEventType) {
			switch ((AdsEventType)incomingEvent.getType()) {
			case SHOWED:
			case FAILED:
			case SKIPPED:
			case NO_FILL:
				// Several ad outcomes can each post a runnable, but only the first to run finds
				// winPending set, so the rest do nothing.
				if (winPending) {
					// postRunnable defers the change to the next frame on the render thread, where
					// scene-graph edits are made.
					Gdx.app.postRunnable(new Runnable() {
						@Override public void run() {
							showWinIfPending();
						}
					});
				}
				break;
			}
		}
	}

	public SideBorders() {
		// Without the texture both images stay null and bordersEnabled stays false, unless the
		// desktop check below throws.
		if (vBorderTexture != null) {
			leftBorder = new Image(vBorderTexture);
			leftBorder.setBounds(Constants.leftBorderX, Constants.leftBorderY, Constants.leftBorderWidth, Constants.leftBorderHeight);
			rightBorder = new Image(vBorderTexture);
			rightBorder.setBounds(ViewScale.scale + Constants.rightBorderOffsetX, Constants.rightBorderY, Constants.rightBorderWidth, Constants.rightBorderHeight);
			bordersEnabled = true;
		} else {
			if ((Constants.bordersInGame || Constants.bordersOnWin || Constants.bordersOnLose) && Gdx.app.getType() == Application.ApplicationType.Desktop) {
				throw new IllegalStateException("vBorder texture is missing");
			}
			bordersEnabled = false;
		}
	}
}
