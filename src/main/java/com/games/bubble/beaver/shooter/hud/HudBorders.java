/*
 * Keeps the play-field frame of side borders, roof and warning line, and swaps in win or lose
 * screens as game events arrive. START_GAME and the R key clear the group and rebuild the frame
 * from Constants and ViewScale. WIN_GAME only sets winPending. The win screen then appears at once
 * when ads are suppressed, or otherwise on the first ad outcome event while ads are enabled. On a
 * win or a loss the background or fallback label is added first, and then the borders and warning
 * line are moved back on top.
 */
package com.games.bubble.beaver.shooter.hud;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tornefen.util.events.AdsEventType;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.KeyboardPressEvent;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.BackgroundTextures;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.listeners.ads.AdAwareEventHandler;
import com.games.bubble.beaver.shooter.screens.ViewScale;
import com.games.bubble.beaver.shooter.ui.ButtonFactory;

public final class HudBorders extends Group implements EventListener {
	/**
	 * The textures are resolved before the Image fields below are initialised, because Java runs
	 * field initialisers in textual order, so this declaration order must stay.
	 */
	private TextureRegion vBorderTexture = Assets.atlas.findRegion("misc/vborder");
	private TextureRegion roofTexture = Assets.atlas.findRegion("misc/roof");
	private TextureRegion warningTexture = Assets.atlas.findRegion("misc/warning-line");

	private boolean winPending;

	Image warningLine = new Image(warningTexture);
	Image leftBorder = new Image(vBorderTexture);
	Image rightBorder = new Image(vBorderTexture);
	Image roof = new Image(roofTexture);

	private boolean bordersEnabled = false;

	@Override public void onEvent(Object event) {
		// Every event must be a PooledEvent; any other object fails this cast.
		final PooledEvent incomingEvent = (PooledEvent)event;
		if (incomingEvent.getType() instanceof GameEventType) {
			switch ((GameEventType)incomingEvent.getType()) {
			case START_GAME:
				rebuildBorders();
				break;
			case WIN_GAME:
				winPending = true;
				if (AdAwareEventHandler.isAdsSuppressed()) {
					showWinIfPending();
				}
				break;
			case LOSE_GAME:
				if (!BackgroundTextures.addBackground(this, BackgroundTextures.Texture.GAME_OVER)) {
					Image gameOverLabel = new Image(Assets.skin, "game-over");
					ButtonFactory.placeCentered(gameOverLabel, ViewScale.scale / 2f, ViewScale.baseScale / 3f);
					addActor(gameOverLabel);
				}

				// Calling remove() and then addActor() moves each actor to the end of the
				// children, so it draws over the background just added.
				leftBorder.remove();
				addActor(leftBorder);
				rightBorder.remove();
				addActor(rightBorder);
				warningLine.remove();
				addActor(warningLine);
				break;
			case KEYBOARD_PRESS:
				int keyCode = ((KeyboardPressEvent)incomingEvent).keyCode;
				if (keyCode == Input.Keys.R) {
					rebuildBorders();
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
				// Only the first ad outcome after a win shows the screen, because showWinIfPending
				// clears the flag and later outcomes then do nothing.
				if (winPending) {
					showWinIfPending();
				}
				break;
			}
		}
	}

	public HudBorders() {
		rebuildBorders();
	}

	private void showWinIfPending() {
		if (winPending) {
			winPending = false;
			if (!BackgroundTextures.addBackground(this, BackgroundTextures.Texture.GAME_WIN)) {
				Image youWinLabel = new Image(Assets.skin, "you-win");
				ButtonFactory.placeCentered(youWinLabel, ViewScale.scale / 2f, ViewScale.baseScale / 3f);
				addActor(youWinLabel);
			}

			leftBorder.remove();
			addActor(leftBorder);

			rightBorder.remove();
			addActor(rightBorder);

			warningLine.remove();
			addActor(warningLine);
		}
	}

	private void rebuildBorders() {
		// Drops every child, including earlier win or lose screens, before the frame is added
		// again.
		clear();

		if (vBorderTexture != null) {
			leftBorder = new Image(vBorderTexture);
			leftBorder.setBounds(Constants.leftBorderX, Constants.leftBorderY, Constants.leftBorderWidth, Constants.leftBorderHeight);
			addActor(leftBorder);
			rightBorder = new Image(vBorderTexture);
			rightBorder.setBounds(ViewScale.scale + Constants.rightBorderOffsetX, Constants.rightBorderY, Constants.rightBorderWidth, Constants.rightBorderHeight);
			addActor(rightBorder);
			bordersEnabled = true;
		} else {
			// A missing border texture is fatal only on desktop with a border flag set; on other
			// platforms the borders are skipped.
			if ((Constants.bordersInGame || Constants.bordersOnWin || Constants.bordersOnLose) && Gdx.app.getType() == Application.ApplicationType.Desktop) {
				throw new IllegalStateException("vBorder texture is missing");
			}
			bordersEnabled = false;
		}

		if (Constants.showRoof) {
			// Centred and widened by roofExtraWidth split evenly on both sides, then placed its
			// own getHeight() plus 1 below roofY.
			roof.setBounds(ViewScale.scale / 2f - roof.getWidth() / 2 - Constants.roofExtraWidth / 2f, Constants.roofY - roof.getHeight() - 1f, roof.getWidth() + Constants.roofExtraWidth, roof.getHeight());
			addActor(roof);
		}
		if (Constants.showWarningLine) {
			// Overhangs both sides by half of warningLineExtraWidth: with a scale of 480 and an
			// extra width of 20, x is -10 and the width is 500.
			warningLine.setBounds(0f - Constants.warningLineExtraWidth / 2f, Constants.warningLineY + Constants.warningLineOffsetY, ViewScale.scale + Constants.warningLineExtraWidth, warningLine.getHeight());
			addActor(warningLine);
		}
	}
}
