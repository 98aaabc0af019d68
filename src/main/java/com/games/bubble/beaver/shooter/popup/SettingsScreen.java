package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.c;
import com.badlogic.gdx.scenes.scene2d.utils.h;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.screens.MainMenuScreen;
import com.games.bubble.beaver.shooter.screens.ViewScale;

/**
 * Player settings popup.
 */
public final class SettingsScreen extends Popup
{
	public boolean active = true;

	// sound settings vars
	private c soundButton, soundSwitch;
	private com.badlogic.gdx.scenes.scene2d.e stage;
	private c colorBlindButton;
	private c colorBlindSwitch;

	public SettingsScreen( MainMenuScreen mode )
	{
		super( mode );
	}

	/**
	 * Tells the menu screen first, then picks both sound sprites and stores the flag. A null
	 * argument throws when the if unboxes it.
	 */
	public final void setSoundOn( Boolean on )
	{
		( ( MainMenuScreen )mode ).setSound( on );
		if ( on )
		{
			soundButton.a( new h( Assets.ui.atlas.a( "settings-menu/sound_on_btn" ) ) );
			soundSwitch.a( new h( Assets.ui.atlas.a( "settings-menu/switch_on" ) ) );
			com.games.bubble.beaver.shooter.Settings.setSoundEnabled(true);
		}
		else
		{
			soundButton.a( new h( Assets.ui.atlas.a( "settings-menu/sound_off_btn" ) ) );
			soundSwitch.a( new h( Assets.ui.atlas.a( "settings-menu/switch_off" ) ) );
			com.games.bubble.beaver.shooter.Settings.setSoundEnabled(false);
		}
	}
	
	/**
	 * Stores COLOR_BLIND, flushes and reloads Assets on every call, including the call made while
	 * the popup is being built.
	 */
	public final void setColorBlind( Boolean on )
	{
		if ( on )
		{
			colorBlindButton.a( new h( Assets.ui.atlas.a( "settings-menu/colorblind_st_on" ) ) );
			colorBlindSwitch.a( new h( Assets.ui.atlas.a( "settings-menu/switch_on" ) ) );
		}
		else
		{
			colorBlindButton.a( new h( Assets.ui.atlas.a( "settings-menu/colorblind_st_off" ) ) );
			colorBlindSwitch.a( new h( Assets.ui.atlas.a( "settings-menu/switch_off" ) ) );
		}
		com.games.bubble.beaver.shooter.Settings.getPreferences().a("COLOR_BLIND", on);
		// The flag is flushed before Assets.reload, so it is already stored even if the reload
		// throws.
		com.games.bubble.beaver.shooter.Settings.flush();
		com.games.bubble.beaver.shooter.Assets.reload();
	}

	@Override
	public final void showWithoutEvent()
	{
		// A new stage is built each time the popup opens; the old one is released only by hide or
		// the exit button.
		stage = new com.badlogic.gdx.scenes.scene2d.e();
		stage.b( new FullScreenOverlay() );

		// load actual popup background
		c popupBig = new c( Assets.ui.atlas.a( "settings-menu/popup-big" ) );
		popupBig.b( popupBig.f() * 0.8f, popupBig.g() * 0.8f );
		popupBig.a( ViewScale.scale / 2.0f - popupBig.f() / 2.0f, ViewScale.baseScale / 2.0f - popupBig.g() / 2.0f );
		stage.b( popupBig );

		soundButton = new c( Assets.ui.atlas.a( "settings-menu/sound_on_btn" ) );
		soundSwitch = new c( Assets.ui.atlas.a( "settings-menu/switch_on" ) );

		soundButton.b( soundButton.f() * 0.5f, soundButton.g() * 0.5f );
		soundSwitch.b( soundSwitch.f() * 0.5f, soundSwitch.g() * 0.5f );

		soundButton.a( 90, 200 );
		soundSwitch.a( 300, soundButton.j + soundButton.g() / 2 - soundSwitch.g() / 2 );

		// Applied before the listeners exist, so opening the popup plays no click and fires no
		// onSoundToggled.
		setSoundOn( com.games.bubble.beaver.shooter.Settings.isSoundEnabled() );
		
		com.badlogic.gdx.scenes.scene2d.utils.b soundListener = new com.badlogic.gdx.scenes.scene2d.utils.b()
		{
			@Override
			public void a( InputEvent event )
			{
				// Toggles from the stored setting, not a field, so the button and the switch can
				// share one listener.
				setSoundOn( !com.games.bubble.beaver.shooter.Settings.isSoundEnabled() );
				// Checked after the toggle, so the click plays only when this toggle turned sound
				// on.
				if ( com.games.bubble.beaver.shooter.Settings.isSoundEnabled() ) com.games.bubble.beaver.shooter.SoundPlayer.playClick();
				com.games.bubble.beaver.shooter.GameEvents.onSoundToggled();
			}
		};
		soundButton.a( soundListener );
		soundSwitch.a( soundListener );

		stage.b( soundButton );
		stage.b( soundSwitch );

		// setColorBlind below picks both sprites from the stored value.
		colorBlindButton = new c( Assets.ui.atlas.a( "settings-menu/colorblind_st_off" ) );
		colorBlindSwitch = new c( Assets.ui.atlas.a( "settings-menu/switch_on" ) );

		colorBlindButton.b( colorBlindButton.f() * 0.5f, colorBlindButton.g() * 0.5f );
		colorBlindSwitch.b( colorBlindSwitch.f() * 0.5f, colorBlindSwitch.g() * 0.5f );

		colorBlindButton.a( 90, 330 );
		colorBlindSwitch.a( 300, colorBlindButton.j + colorBlindButton.g() / 2 - colorBlindSwitch.g() / 2  );
		
		boolean x = Settings.isColorBlind();
		// This call also writes, flushes and reloads Assets each time the popup opens.
		setColorBlind( x );
		
		com.badlogic.gdx.scenes.scene2d.utils.b colorBlindListener = new com.badlogic.gdx.scenes.scene2d.utils.b()
		{
			@Override
			public void a( InputEvent event )
			{
				setColorBlind( !com.games.bubble.beaver.shooter.Settings.isColorBlind() );
				// The click depends only on the sound setting.
				if ( com.games.bubble.beaver.shooter.Settings.isSoundEnabled() ) com.games.bubble.beaver.shooter.SoundPlayer.playClick();
			}
		};
		colorBlindButton.a( colorBlindListener );
		colorBlindSwitch.a( colorBlindListener );
		stage.b( colorBlindButton );
		stage.b( colorBlindSwitch );

		// load exit button
		c exitButton = new c( Assets.ui.atlas.a( "settings-menu/x_btn" ) );
		exitButton.b( exitButton.f() * 0.8f, exitButton.g() * 0.8f );
		exitButton.a( popupBig.i_3 + popupBig.f() - exitButton.f() , popupBig.j );

		exitButton.a( new com.badlogic.gdx.scenes.scene2d.utils.b()
		{
			@Override
			public void a( InputEvent event )
			{
				// Clearing active makes a later hide() skip its own cleanup.
				active = false;
				stage.b();
			}
		} );

		stage.b( exitButton );

		addContent( stage );

		// Set last, so isShowing is true only once the content has been added.
		active = true;
	}

	@Override
	public final boolean isShowing()
	{
		return active;
	}

	@Override
	public final void hide()
	{
		// Runs only while active with a stage, then drops the stage, so a second call does
		// nothing.
		if ( active && stage != null )
		{
			stage.b();
			stage = null;
		}
	}
}
