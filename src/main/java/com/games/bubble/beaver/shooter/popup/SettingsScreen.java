/*
 * Popup over the main menu that toggles sound and the color-blind mode. showWithoutEvent builds a
 * fresh Group holding an overlay, a scaled background, two rows of a button and a switch, and an
 * exit button, then attaches it to the popup and sets active. Each toggle method swaps both images
 * of its row to the on or off regions and records the choice in Settings; the color-blind toggle
 * also flushes the preferences and reloads assets. hide and the exit button both detach the group
 * and clear active, which isShowing reports.
 */
package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.screens.MainMenuScreen;
import com.games.bubble.beaver.shooter.screens.ViewScale;

/**
 * Player settings popup.
 */
public final class SettingsScreen extends Popup
{
	/**
	 * Set true once the popup is fully built, cleared by hide or the exit button; isShowing
	 * returns it.
	 */
	public boolean active = false;

	// sound settings vars
	private Image soundButton, soundSwitch;
	/**
	 * Root of all popup actors, rebuilt on each show so that one remove call detaches the whole
	 * popup; hide also nulls it, the exit button only detaches it.
	 */
	private Group stage;
	private Image colorBlindButton;
	private Image colorBlindSwitch;

	public SettingsScreen( MainMenuScreen mode )
	{
		super( mode );
	}

	/**
	 * Tells the menu screen first, then swaps both sound images and stores the flag; the images
	 * exist only after showWithoutEvent has built them, so it must not run before that.
	 */
	public final void setSoundOn( Boolean on )
	{
		( ( MainMenuScreen )mode ).setSound( on );
		if ( on )
		{
			soundButton.setDrawable( new TextureRegionDrawable( Assets.ui.atlas.findRegion( "settings-menu/sound_on_btn" ) ) );
			soundSwitch.setDrawable( new TextureRegionDrawable( Assets.ui.atlas.findRegion( "settings-menu/switch_on" ) ) );
			com.games.bubble.beaver.shooter.Settings.setSoundEnabled(true);
		}
		else
		{
			soundButton.setDrawable( new TextureRegionDrawable( Assets.ui.atlas.findRegion( "settings-menu/sound_off_btn" ) ) );
			soundSwitch.setDrawable( new TextureRegionDrawable( Assets.ui.atlas.findRegion( "settings-menu/switch_off" ) ) );
			com.games.bubble.beaver.shooter.Settings.setSoundEnabled(false);
		}
	}
	
	/**
	 * Swaps both color-blind images, then saves and flushes the flag and reloads assets, so every
	 * call, including the one made while the popup opens, triggers an asset reload.
	 */
	public final void setColorBlind( Boolean on )
	{
		if ( on )
		{
			colorBlindButton.setDrawable( new TextureRegionDrawable( Assets.ui.atlas.findRegion( "settings-menu/colorblind_st_on" ) ) );
			colorBlindSwitch.setDrawable( new TextureRegionDrawable( Assets.ui.atlas.findRegion( "settings-menu/switch_on" ) ) );
		}
		else
		{
			colorBlindButton.setDrawable( new TextureRegionDrawable( Assets.ui.atlas.findRegion( "settings-menu/colorblind_st_off" ) ) );
			colorBlindSwitch.setDrawable( new TextureRegionDrawable( Assets.ui.atlas.findRegion( "settings-menu/switch_off" ) ) );
		}
		// Written straight into the preferences under COLOR_BLIND and flushed, so the stored value
		// is saved before the assets reload.
		com.games.bubble.beaver.shooter.Settings.getPreferences().putBoolean("COLOR_BLIND", on);
		com.games.bubble.beaver.shooter.Settings.flush();
		com.games.bubble.beaver.shooter.Assets.reload();
	}

	@Override
	public final void showWithoutEvent()
	{
		stage = new Group();
		stage.addActor( new FullScreenOverlay() );

		// load actual popup background
		Image popupBig = new Image( Assets.ui.atlas.findRegion( "settings-menu/popup-big" ) );
		// Shrinks the background to 80% and centers it on half of ViewScale.scale across and half
		// of ViewScale.baseScale up.
		popupBig.setSize( popupBig.getWidth() * 0.8f, popupBig.getHeight() * 0.8f );
		popupBig.setPosition( ViewScale.scale / 2.0f - popupBig.getWidth() / 2.0f, ViewScale.baseScale / 2.0f - popupBig.getHeight() / 2.0f );
		stage.addActor( popupBig );

		soundButton = new Image( Assets.ui.atlas.findRegion( "settings-menu/sound_on_btn" ) );
		soundSwitch = new Image( Assets.ui.atlas.findRegion( "settings-menu/switch_on" ) );

		soundButton.setSize( soundButton.getWidth() * 0.5f, soundButton.getHeight() * 0.5f );
		soundSwitch.setSize( soundSwitch.getWidth() * 0.5f, soundSwitch.getHeight() * 0.5f );

		soundButton.setPosition( 90, 200 );
		// The switch sits at x 300, centered on the button's height: a 60-high button at y 200
		// with a 40-high switch puts the switch at y 200 + 30 − 20 = 210.
		soundSwitch.setPosition( 300, soundButton.getY() + soundButton.getHeight() / 2 - soundSwitch.getHeight() / 2 );

		// Applied before the listeners exist, so opening the popup plays no click and logs no
		// sound state.
		setSoundOn( com.games.bubble.beaver.shooter.Settings.isSoundEnabled() );
		
		// Shared by the button and the switch, so clicking either flips sound. The new value comes
		// from the stored setting, not the images, and the check comes after the toggle, so the
		// click plays only when sound has just been turned on.
		ClickListener soundListener = new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				setSoundOn( !com.games.bubble.beaver.shooter.Settings.isSoundEnabled() );
				if ( com.games.bubble.beaver.shooter.Settings.isSoundEnabled() ) com.games.bubble.beaver.shooter.SoundPlayer.playClick();
				com.games.bubble.beaver.shooter.GameEvents.logSoundState();
			}
		};
		soundButton.addListener( soundListener );
		soundSwitch.addListener( soundListener );

		stage.addActor( soundButton );
		stage.addActor( soundSwitch );

		colorBlindButton = new Image( Assets.ui.atlas.findRegion( "settings-menu/colorblind_st_off" ) );
		colorBlindSwitch = new Image( Assets.ui.atlas.findRegion( "settings-menu/switch_on" ) );

		colorBlindButton.setSize( colorBlindButton.getWidth() * 0.5f, colorBlindButton.getHeight() * 0.5f );
		colorBlindSwitch.setSize( colorBlindSwitch.getWidth() * 0.5f, colorBlindSwitch.getHeight() * 0.5f );

		colorBlindButton.setPosition( 90, 330 );
		colorBlindSwitch.setPosition( 300, colorBlindButton.getY() + colorBlindButton.getHeight() / 2 - colorBlindSwitch.getHeight() / 2  );
		
		// Replaces the placeholder regions loaded above with ones that match the saved flag, and
		// re-saves that flag in the process.
		setColorBlind( Settings.isColorBlind() );
		
		// Shared by both color-blind images; the click depends only on the sound setting, which
		// this listener never changes.
		ClickListener colorBlindListener = new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				setColorBlind( !com.games.bubble.beaver.shooter.Settings.isColorBlind() );
				if ( com.games.bubble.beaver.shooter.Settings.isSoundEnabled() ) com.games.bubble.beaver.shooter.SoundPlayer.playClick();
			}
		};
		colorBlindButton.addListener( colorBlindListener );
		colorBlindSwitch.addListener( colorBlindListener );
		stage.addActor( colorBlindButton );
		stage.addActor( colorBlindSwitch );

		// load exit button
		Image exitButton = new Image( Assets.ui.atlas.findRegion( "settings-menu/x_btn" ) );
		exitButton.setSize( exitButton.getWidth() * 0.8f, exitButton.getHeight() * 0.8f );
		// Right-aligns the exit button with the background and puts its bottom level with the
		// background's bottom.
		exitButton.setPosition( popupBig.getX() + popupBig.getWidth() - exitButton.getWidth() , popupBig.getY() );

		exitButton.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				// Detaches the group but keeps the reference; with active false, a later hide does
				// nothing.
				active = false;
				stage.remove();
			}
		} );

		stage.addActor( exitButton );

		addActor( stage );

		// Set only after every actor is attached, so isShowing turns true once the popup is
		// complete.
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
		// Guarded so a repeated hide, or one after the exit button, has no effect.
		if ( active && stage != null )
		{
			stage.remove();
			stage = null;
			active = false;
		}
	}
}
