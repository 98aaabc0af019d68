package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.e;
import com.badlogic.gdx.scenes.scene2d.ui.c;
import com.badlogic.gdx.scenes.scene2d.utils.b;
import com.badlogic.gdx.scenes.scene2d.utils.h;
import com.badlogic.gdx.utils.ae;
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

/**
 * The pause menu is rebuilt on every show, and hide animates it out and drops the references.
 */
public final class PauseDialog extends Popup {
	protected e dialogGroup = null;
	protected c dimBackground;
	protected c audioButton;

	protected PooledEventDispatcher<PooledEvent> eventSink;

	public PauseDialog(GameMode mode, PooledEventDispatcher<PooledEvent> eventSink) {
		super(mode);
		this.eventSink = eventSink;
	}

	@Override
	public final void show(Event ev) {	
		super.show(ev);
		
		// A fresh group on each show, so buttons from an earlier show are never reused.
		e root = new e();
		
		if(Constants.pauseHasBackground){
			c pauseBg 	= new c(Assets.ui.atlas.a("pause/bg"));
			pauseBg.a(ViewScale.scale / 2.0f + Constants.pauseBgOffsetX - pauseBg.f() / 2.0f, Constants.pauseBgY);

			root.b(pauseBg);		
		}
		
		root.c(Constants.viewWidth / 2.0f, Constants.viewHeight / 2.0f);

		// Resume button
		c resumeBtn = new c(Assets.ui.atlas.a("pause/resume-btn"));
		resumeBtn.a(ViewScale.scale / 2.0f - resumeBtn.f() / 2.0f + Constants.pauseResumeOffsetX, Constants.pauseResumeY);
		ButtonFactory.addCloseOnTouch(resumeBtn);
		resumeBtn.a(new b() {
			@Override
			public void a(InputEvent ev) {
				// The hide runs after a 0.05 delay instead of inside the touch handler.
				new ae().a(new ae.a() {
					@Override
					public void run() {
						PopupManager.hidePopup(PauseDialog.this);
					}
				}, 0.05f);
			}
		});
		root.b(resumeBtn);

		// Retry button
		c retryBtn = new c(Assets.ui.atlas.a("pause/restart-btn"));
		retryBtn.a(ViewScale.scale / 2.0f - retryBtn.f() / 2.0f + Constants.pauseRestartOffsetX, Constants.pauseRestartY);
		ButtonFactory.addCloseOnTouch(retryBtn);
		retryBtn.a(new b() {
			@Override
			public void a(InputEvent ev) {
				new ae().a(new ae.a() {
					@Override
					public void run() {
						// The popup is hidden before retryLevel is called.
						PopupManager.hidePopup(PauseDialog.this);
						((GameMode)PauseDialog.this.mode).retryLevel();
					}
				}, 0.05f);
			}
		});
		root.b(retryBtn);

		// Exit button
		final c exitBtn = new c(Assets.ui.atlas.a("pause/exit-btn"));
		exitBtn.a(ViewScale.scale / 2.0f - exitBtn.f() / 2.0f + Constants.pauseExitOffsetX, Constants.pauseExitY);
		ButtonFactory.addCloseOnTouch(exitBtn);
		exitBtn.a(new b() {
			@Override
			public void a(InputEvent ev) {
				// Disabled after the first touch so ExitGameEvent is dispatched once.
				exitBtn.f_3 = Touchable.disabled;
				if (dimBackground != null) {
					dimBackground.b();
				}
				if (dialogGroup != null) {
					dialogGroup.b();
				}
				
				// Nulled so a later hide skips the exit animations and only reaches super.hide.
				dialogGroup = null;
				dimBackground = null;
				ValueEvent event = (ExitGameEvent) PooledEvent.obtain(ExitGameEvent.class);
				// Stays -1 unless mode is a BaseGameMode, in which case it carries its column
				// count.
				event.value = -1;
				if(PauseDialog.this.mode instanceof BaseGameMode) {
					event.value = ((BaseGameMode)PauseDialog.this.mode).getColumns();
				}
				PauseDialog.this.eventSink.dispatch(event);
			}
		});

		root.b(exitBtn);

		if (Constants.pauseShowShare) {
			c shareBtn = new c(new h(Assets.ui.atlas
					.a("social/share-btn")));
			ButtonFactory.addCloseOnTouch(shareBtn);
			shareBtn.a(ViewScale.scale / 2.0f + Constants.pauseShareOffsetX
					- shareBtn.f() / 2.0f, Constants.pauseShareY);
			shareBtn.a(new b() {
				@Override
				public void a(InputEvent ev) {
					Analytics.logEvent("Share");
					Feedback.share();
				}
			});

			root.b(shareBtn);
		}

		if (Constants.pauseShowAudio) {
			audioButton = new c(new h(Assets.ui.atlas.a("main/audio-off-btn")));

			ButtonFactory.addCloseOnTouch(audioButton);
			audioButton.a(ViewScale.scale / 2.0f + Constants.pauseAudioOffsetX
					- audioButton.f() / 2.0f, Constants.pauseAudioY);
			audioButton.a(new b() {
				@Override
				public void a(InputEvent ev) {

					// Toggles to the opposite of the current setting, then plays a sound only if
					// sound is now on.
					setAudioState(!Settings.isSoundEnabled());
					if (Settings.isSoundEnabled()) {
						SoundPlayer.play();
					}

					GameEvents.notifySoundChanged();

				}
			});

			// Configure audio state
			setAudioState(Settings.isSoundEnabled());
			GameEvents.notifySoundChanged();

			root.b(audioButton);
		}

		dialogGroup = root;

		// Two entrance styles chosen by pauseHasBackground; hide uses the matching exit. The
		// background style starts at -1000 and hide shifts it by 2000.
		if (Constants.pauseHasBackground) {
			dialogGroup.a(-1000, 0);
			dialogGroup.a(com.badlogic.gdx.scenes.scene2d.a.a.a(com.badlogic.gdx.scenes.scene2d.a.a.a(0, 0, .4f,
					new com.badlogic.gdx.math.d.o(0.6f))));
		}

		else {
			dialogGroup.a(0, 0);
			dialogGroup.d(0, 0);
			dialogGroup.c(Constants.viewWidth / 2.0f, Constants.viewHeight / 2.0f);

			dialogGroup
					.a(com.badlogic.gdx.scenes.scene2d.a.a.a(com.badlogic.gdx.scenes.scene2d.a.a.b(1, 1, 0.3f,
							com.badlogic.gdx.math.d.f)));
		}

		// Background that dims the game area outside of the dialog.
		dimBackground = new c(
				Assets.overlay);
		dimBackground.a(-Constants.viewWidth, -Constants.viewHeight);
		dimBackground.b(Constants.viewWidth * 3.0f, Constants.viewHeight * 3.0f);
		dimBackground.f_3 = Touchable.enabled;
		dimBackground.b(1, 1, 1, 0);
		dimBackground.a(com.badlogic.gdx.scenes.scene2d.a.a.a(com.badlogic.gdx.scenes.scene2d.a.a.b(1, .10f)));
		b(dimBackground);
		b(dialogGroup);
	}

	@Override
	public final void hide() {
		// Both fields are nulled, so a second hide, or a hide after exit, only reaches super.hide.
		if (dimBackground != null) {
			dimBackground.a(com.badlogic.gdx.scenes.scene2d.a.a.a(com.badlogic.gdx.scenes.scene2d.a.a.b(0, .2f),
					com.badlogic.gdx.scenes.scene2d.a.a.b()));
			dimBackground = null;
		}
		if (dialogGroup != null) {
			if (Constants.pauseHasBackground) {
				dialogGroup
						.a(com.badlogic.gdx.scenes.scene2d.a.a.a(
								com.badlogic.gdx.scenes.scene2d.a.a.a(com.badlogic.gdx.scenes.scene2d.a.a.a(2000, 0, .4f,
										new com.badlogic.gdx.math.d.n(0.5f))),
								com.badlogic.gdx.scenes.scene2d.a.a.b()));
			}

			else {
				dialogGroup.a(com.badlogic.gdx.scenes.scene2d.a.a
						.a(com.badlogic.gdx.scenes.scene2d.a.a.a(com.badlogic.gdx.scenes.scene2d.a.a.b(0, 0, 0.2f,
								com.badlogic.gdx.math.d.f)),
								com.badlogic.gdx.scenes.scene2d.a.a.b()));
			}
			dialogGroup = null;
		}

		super.hide();
	}

	/**
	 * on is unboxed, so null throws NullPointerException. audioButton must exist, which needs
	 * pauseShowAudio and a prior show.
	 */
	public final void setAudioState(Boolean on) {
		if (on) {
			audioButton.a(new h(Assets.ui.atlas
					.a("main/audio-on-btn")));
			Settings.setSoundEnabled(true);
		} else {
			audioButton.a(new h(Assets.ui.atlas
					.a("main/audio-off-btn")));
			Settings.setSoundEnabled(false);
		}
	}
}
