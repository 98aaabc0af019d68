/*
 * Pause popup whose show builds resume, restart and exit buttons, plus an optional background,
 * share button and audio button chosen by Constants, over a dimmed layer that blocks touches.
 * Resume and restart hide through PopupManager.hidePopup after a 0.05 delay, and restart then asks
 * the GameMode to retry. Exit removes the dialog at once and dispatches an ExitGameEvent to
 * eventSink. show and hide animate the group in and out, and the fields are nulled as actors
 * leave, so a later hide skips work already done.
 */
package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.tornefen.services.Analytics;
import com.tornefen.util.events.Event;
import com.tornefen.util.events.ExitGameEvent;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.ValueEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.Feedback;
import com.games.bubble.beaver.shooter.GameEvents;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.games.BaseGameMode;
import com.games.bubble.beaver.shooter.games.GameMode;
import com.games.bubble.beaver.shooter.screens.ViewScale;
import com.games.bubble.beaver.shooter.ui.ButtonFactory;

public final class PauseDialog extends Popup {
	/**
	 * dialogGroup and dimBackground hold the actors from the latest show. They are null before it
	 * and after exit or hide has taken them down, and hide tests them for null.
	 */
	protected Group dialogGroup = null;
	protected Image dimBackground;
	/**
	 * Set only when Constants.pauseShowAudio is true; setAudioState needs it.
	 */
	protected Image audioButton;

	protected PooledEventDispatcher<PooledEvent> eventSink;

	public PauseDialog(GameMode mode, PooledEventDispatcher<PooledEvent> eventSink) {
		super(mode);
		this.eventSink = eventSink;
	}

	@Override
	public final void show(Event ev) {	
		super.show(ev);
		
		Group root = new Group();
		
		if(Constants.pauseHasBackground){
			Image pauseBg 	= new Image(Assets.ui.atlas.findRegion("pause/bg"));
			// Each button and the background are centred on ViewScale.scale / 2 and then shifted
			// by their own Constants offset; y comes straight from Constants.
			pauseBg.setPosition(ViewScale.scale / 2.0f + Constants.pauseBgOffsetX - pauseBg.getWidth() / 2.0f, Constants.pauseBgY);

			root.addActor(pauseBg);		
		}
		
		root.setOrigin(Constants.viewWidth / 2.0f, Constants.viewHeight / 2.0f);

		// Resume button
		Image resumeBtn = new Image(Assets.ui.atlas.findRegion("pause/resume-btn"));
		resumeBtn.setPosition(ViewScale.scale / 2.0f - resumeBtn.getWidth() / 2.0f + Constants.pauseResumeOffsetX, Constants.pauseResumeY);
		ButtonFactory.setupButtonWithSound(resumeBtn);
		resumeBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent ev, float x, float y) {
				// Hiding runs on a libGDX Timer 0.05 after the click, not inside the listener.
				// hidePopup ends in this class's hide, whose Popup.hide calls mode.onOpen.
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						PopupManager.hidePopup(PauseDialog.this);
					}
				}, 0.05f);
			}
		});
		root.addActor(resumeBtn);

		// Retry button
		Image retryBtn = new Image(Assets.ui.atlas.findRegion("pause/restart-btn"));
		retryBtn.setPosition(ViewScale.scale / 2.0f - retryBtn.getWidth() / 2.0f + Constants.pauseRestartOffsetX, Constants.pauseRestartY);
		ButtonFactory.setupButtonWithSound(retryBtn);
		retryBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent ev, float x, float y) {
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						// The popup is hidden before retryLevel runs. The cast holds because the
						// constructor only accepts a GameMode.
						PopupManager.hidePopup(PauseDialog.this);
						((GameMode)PauseDialog.this.mode).retryLevel();
					}
				}, 0.05f);
			}
		});
		root.addActor(retryBtn);

		// Exit button
		final Image exitBtn = new Image(Assets.ui.atlas.findRegion("pause/exit-btn"));
		exitBtn.setPosition(ViewScale.scale / 2.0f - exitBtn.getWidth() / 2.0f + Constants.pauseExitOffsetX, Constants.pauseExitY);
		ButtonFactory.setupButtonWithSound(exitBtn);
		exitBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent ev, float x, float y) {
				// Disabling the button stops repeat taps from dispatching a second event while the
				// exit is handled.
				exitBtn.setTouchable(Touchable.disabled);
				if (dimBackground != null) {
					dimBackground.remove();
				}
				if (dialogGroup != null) {
					dialogGroup.remove();
				}
				
				// The actors are removed at once with no animation, and nulling the fields makes a
				// later hide skip its fade and slide.
				dialogGroup = null;
				dimBackground = null;
				ValueEvent event = PooledEvent.obtain(ExitGameEvent.class);
				// Stays -1 unless mode is a BaseGameMode, in which case it carries its level.
				event.value = -1;
				if(PauseDialog.this.mode instanceof BaseGameMode) {
					event.value = ((BaseGameMode)PauseDialog.this.mode).getLevel();
				}
				// Exit does not go through PopupManager; leaving the game is handled by whoever
				// listens on eventSink.
				PauseDialog.this.eventSink.dispatch(event);
			}
		});

		root.addActor(exitBtn);

		if (Constants.pauseShowShare) {
			Image shareBtn = new Image(new TextureRegionDrawable(Assets.ui.atlas
					.findRegion("social/share-btn")));
			ButtonFactory.setupButtonWithSound(shareBtn);
			shareBtn.setPosition(ViewScale.scale / 2.0f + Constants.pauseShareOffsetX
					- shareBtn.getWidth() / 2.0f, Constants.pauseShareY);
			shareBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent ev, float x, float y) {
					Analytics.logEvent("Share");
					Feedback.share();
				}
			});

			root.addActor(shareBtn);
		}

		if (Constants.pauseShowAudio) {
			// The button starts with the off image, and the setAudioState call below swaps in the
			// right one and writes the current setting back.
			audioButton = new Image(new TextureRegionDrawable(Assets.ui.atlas.findRegion("main/audio-off-btn")));

			ButtonFactory.setupButtonWithSound(audioButton);
			audioButton.setPosition(ViewScale.scale / 2.0f + Constants.pauseAudioOffsetX
					- audioButton.getWidth() / 2.0f, Constants.pauseAudioY);
			audioButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent ev, float x, float y) {

					// Toggles the stored setting through setAudioState, then plays the click only
					// if sound is now on, so turning sound on is heard and turning it off is
					// silent.
					setAudioState(!Settings.isSoundEnabled());
					if (Settings.isSoundEnabled()) {
						SoundPlayer.playClick();
					}

					GameEvents.logSoundState();

				}
			});

			// Configure audio state
			setAudioState(Settings.isSoundEnabled());
			GameEvents.logSoundState();

			root.addActor(audioButton);
		}

		dialogGroup = root;

		if (Constants.pauseHasBackground) {
			// With a background, the group slides from x -1000 to 0 over 0.4 with a SwingOut
			// overshoot. Otherwise it grows from scale 0 to 1 about the view centre over 0.3.
			dialogGroup.setPosition(-1000, 0);
			dialogGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, .4f,
					new Interpolation.SwingOut(0.6f))));
		}

		else {
			dialogGroup.setPosition(0, 0);
			dialogGroup.setScale(0, 0);
			dialogGroup.setOrigin(Constants.viewWidth / 2.0f, Constants.viewHeight / 2.0f);

			dialogGroup
					.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f,
							Interpolation.pow2)));
		}

		// Background that dims the game area outside of the dialog.
		dimBackground = new Image(
				Assets.overlay);
		// Spans three view widths and three view heights, centred on the view, and being touchable
		// it absorbs touches meant for the game. Its alpha fades from 0 to 1 over 0.1.
		dimBackground.setPosition(-Constants.viewWidth, -Constants.viewHeight);
		dimBackground.setSize(Constants.viewWidth * 3.0f, Constants.viewHeight * 3.0f);
		dimBackground.setTouchable(Touchable.enabled);
		dimBackground.setColor(1, 1, 1, 0);
		dimBackground.addAction(Actions.sequence(Actions.alpha(1, .10f)));
		// Added before dialogGroup, so scene2d draws it beneath the buttons.
		addActor(dimBackground);
		addActor(dialogGroup);
	}

	@Override
	public final void hide() {
		if (dimBackground != null) {
			// Each actor removes itself after its exit animation: a 0.2 fade, a 0.4 slide to x
			// 2000 or a 0.2 shrink. The fields are cleared now, so a repeat hide finds null and
			// adds no second animation.
			dimBackground.addAction(Actions.sequence(Actions.alpha(0, .2f),
					Actions.removeActor()));
			dimBackground = null;
		}
		if (dialogGroup != null) {
			if (Constants.pauseHasBackground) {
				dialogGroup
						.addAction(Actions.sequence(
								Actions.sequence(Actions.moveTo(2000, 0, .4f,
										new Interpolation.SwingIn(0.5f))),
								Actions.removeActor()));
			}

			else {
				dialogGroup.addAction(Actions
						.sequence(Actions.sequence(Actions.scaleTo(0, 0, 0.2f,
								Interpolation.pow2)),
								Actions.removeActor()));
			}
			dialogGroup = null;
		}

		// Popup.hide runs last and calls mode.onOpen only when the dialog was showing.
		super.hide();
	}

	/**
	 * Updates both the button image and the stored sound setting, so it is also the write path for
	 * the toggle. Call it only when audioButton exists.
	 */
	public final void setAudioState(Boolean on) {
		if (on) {
			audioButton.setDrawable(new TextureRegionDrawable(Assets.ui.atlas
					.findRegion("main/audio-on-btn")));
			Settings.setSoundEnabled(true);
		} else {
			audioButton.setDrawable(new TextureRegionDrawable(Assets.ui.atlas
					.findRegion("main/audio-off-btn")));
			Settings.setSoundEnabled(false);
		}
	}
}
