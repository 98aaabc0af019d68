/*
 * Prompt screen that asks the player to rate the game and then continues to nextScreen. buildUi
 * adds a background and two buttons: "rate" opens the app's store page, stores a RATED flag in
 * preferences and switches screens, while "later" only switches screens. When
 * Constants.showRateText is set, a rate message image is chosen from the atlas by the default
 * locale's language, falling back to the English image. If neither image exists, three text labels
 * built from the string bundle are shown instead. onBack is empty, so the back keys do not close
 * this screen.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.BackgroundTextures;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameState;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.ui.ButtonFactory;
import com.tornefen.services.Breadcrumbs;
import com.tornefen.services.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * screen asking the user to rate the app
 */

public final class RateScreen extends BaseScreen
{
	/**
	 * Set only when an atlas image for the rate message was added; while it stays false, the text
	 * labels are built instead.
	 */
	private boolean textLoaded = false;
	/**
	 * Screen that both buttons switch to.
	 */
	Screen nextScreen;

	public RateScreen(Screen nextScreen)
	{
		this.nextScreen = nextScreen;
	}

	/**
	 * Left empty, so BACK and BACKSPACE still play the click from BaseScreen but leave the player
	 * on this screen.
	 */
	@Override
	protected final void onBack()
	{
	}

	@Override
	public final void buildUi(final Group root)
	{
		// Marks the game state as being on a non-game screen, with both numeric fields set to
		// zero.
		GameState.getInstance().set(GameState.Screen.OTHER, 0, 0);
		BackgroundTextures.addBackground(root, BackgroundTextures.Texture.RATE_US);

		final Image rate = ButtonFactory.createButton("rate/rate-us-btn", Constants.rateButtonX, Constants.rateButtonY);
		rate.addListener(new ClickListener()
		{
			@Override public void clicked(InputEvent event, float x, float y)
			{
				// The device's package name completes the store details query, so the link points
				// to this app's own listing.
				String packageName = DeviceInfo.getPackageName();
				Gdx.net.openURI("http://play.google.com/store/apps/details?id=" + packageName);
				Map<String, String> params = new HashMap<String, String>();
				params.put("Rate", "Yes");
				params.put("Language", java.util.Locale.getDefault().getLanguage());
				// The flag is flushed at once, so it is persisted before the screen changes.
				Settings.getPreferences().putBoolean("RATED", true);
				Settings.getPreferences().flush();
				GameHub.instance.setScreen(nextScreen);
			}
		});
		root.addActor(rate);
		if (Constants.showButtonLabels)
		{
			Label.LabelStyle lbs = new Label.LabelStyle();
			// Each button label uses its own font slot: 3 for rate and 4 for later.
			lbs.font = Assets.fonts[3];
			root.addActor(ButtonFactory.createLabelAt(rate, lbs, Assets.strings.get("rateButton"), Constants.rateLabelOffsetX, Constants.rateLabelOffsetY));
		}

		final Image later = ButtonFactory.createButton("rate/later-btn", Constants.laterButtonX, Constants.laterButtonY);
		later.addListener(new ClickListener()
		{
			@Override public void clicked(InputEvent event, float x, float y)
			{
				GameHub.instance.setScreen(nextScreen);
				Map<String, String> params = new HashMap<String, String>();
				params.put("Rate", "No");
				params.put("Language", java.util.Locale.getDefault().getLanguage());
			}
		});
		root.addActor(later);
		if (Constants.showButtonLabels)
		{
			Label.LabelStyle lbs = new Label.LabelStyle();
			lbs.font = Assets.fonts[4];
			root.addActor(ButtonFactory.createLabelAt(later, lbs, Assets.strings.get("laterButton"), Constants.laterLabelOffsetX, Constants.laterLabelOffsetY));
		}

		if (Constants.showRateText)
		{
			String keyDefault = "rate/text/english";
			String key;
			// Only the language part of the default locale is compared, so "pt_BR" becomes "pt"
			// and selects rate/text/portuguese. A language not listed, such as "fi", falls through
			// to the English key.
			String localeCode = java.util.Locale.getDefault().toString().split("_")[0];
			if (localeCode.equals("ru"))
			{
				key = "rate/text/russian";
			}
			else if (localeCode.equals("es"))
			{
				key = "rate/text/spanish";
			}
			else if (localeCode.equals("de"))
			{
				key = "rate/text/german";
			}
			else if (localeCode.equals("pt"))
			{
				key = "rate/text/portuguese";
			}
			else if (localeCode.equals("fr"))
			{
				key = "rate/text/french";
			}
			else if (localeCode.equals("it"))
			{
				key = "rate/text/italian";
			}
			else if (localeCode.equals("tr"))
			{
				key = "rate/text/turkish";
			}
			else if (localeCode.equals("ar"))
			{
				key = "rate/text/arabic";
			}
			else if (localeCode.equals("th"))
			{
				key = "rate/text/thai";
			}
			else if (localeCode.equals("bg"))
			{
				key = "rate/text/bulgarian";
			}
			else if (localeCode.equals("hr"))
			{
				key = "rate/text/croatian";
			}
			else if (localeCode.equals("cs"))
			{
				key = "rate/text/czech";
			}
			else if (localeCode.equals("nl"))
			{
				key = "rate/text/dutch";
			}
			else if (localeCode.equals("el"))
			{
				key = "rate/text/greek";
			}
			else if (localeCode.equals("ja"))
			{
				key = "rate/text/japanese";
			}
			else if (localeCode.equals("hi"))
			{
				key = "rate/text/hindi";
			}
			else if (localeCode.equals("hu"))
			{
				key = "rate/text/hungarian";
			}
			else if (localeCode.equals("ko"))
			{
				key = "rate/text/korean";
			}
			else if (localeCode.equals("pl"))
			{
				key = "rate/text/polish";
			}
			else if (localeCode.equals("zh"))
			{
				key = "rate/text/chinese-s";
			}
			else if (localeCode.equals("ro"))
			{
				key = "rate/text/romanian";
			}
			else if (localeCode.equals("sr"))
			{
				key = "rate/text/serbian";
			}
			else if (localeCode.equals("sv"))
			{
				key = "rate/text/swedish";
			}
			else if (localeCode.equals("vi"))
			{
				key = "rate/text/vietnamese";
			}
			else
			{
				key = keyDefault;
			}
			// A locale whose region is missing from the atlas falls back to the English region; if
			// that is missing too, drawable stays null and the labels are used.
			TextureAtlas.AtlasRegion drawable = Assets.textures.atlas.findRegion(key);
			if (drawable == null)
			{
				drawable = Assets.textures.atlas.findRegion(keyDefault);
			}
			if (drawable != null)
			{
				Image text = new Image(new TextureRegionDrawable(drawable));
				// Centered horizontally at Constants.rateTextY; the stars go at x 145, 50 units
				// past the text's far edge, so text at y 300 with height 200 puts the stars at y
				// 550.
				text.setPosition(ViewScale.scale / 2.0F - text.getWidth() / 2.0F, Constants.rateTextY);
				if (Assets.textures.atlas.findRegion("rate/stars") != null)
				{
					Image stars = new Image(new TextureRegionDrawable(Assets.textures.atlas.findRegion("rate/stars")));
					stars.setPosition(145f, text.getHeight() + text.getY() + 50f);
					root.addActor(stars);
				}
				root.addActor(text);
				textLoaded = true;
			}
			if (!textLoaded)
			{
				String wellDoneString;
				String likeGameString;
				String pleaseRateString;
				// Any exception from the bundle lookups swaps in the English strings and records
				// breadcrumbs. On a desktop debug build the exception is rethrown instead, so a
				// missing key stops the game.
				try
				{
					wellDoneString = Assets.strings.get("wellDone");
					likeGameString = Assets.strings.get("rateRequestLine1");
					pleaseRateString = Assets.strings.get("rateRequestLine2");
				}
				catch (Exception exc)
				{
					wellDoneString = "Well Done!";
					likeGameString = "Like the game?";
					pleaseRateString = "Please rate it";
					Breadcrumbs.leave("failed reading localized strings, putting default strings");
					Breadcrumbs.recordError(exc);
					if (Gdx.app.getType() == Application.ApplicationType.Desktop && DeviceInfo.isDebug())
					{
						throw new RuntimeException("failed reading localized strings", exc);
					}
				}
				Label.LabelStyle style0 = new Label.LabelStyle();
				style0.font = Assets.fonts[0];
				Label welldone = new Label(wellDoneString, style0);
				// Each line's y is a constant plus an integer read from the bundle, so a locale
				// can move its own lines; a value of "-20" adds -20 to Constants.wellDoneY. These
				// values must parse as integers.
				welldone.setPosition(ViewScale.scale / 2.0F - welldone.getWidth() / 2.0F,
						Constants.wellDoneY + Integer.parseInt(Assets.strings.get("wellDoneY0Add")));

				Label.LabelStyle style1 = new Label.LabelStyle();
				style1.font = Assets.fonts[1];
				Label reqLine1 = new Label(likeGameString, style1);
				reqLine1.setPosition(ViewScale.scale / 2.0F - reqLine1.getWidth() / 2.0F,
						Constants.rateLine1Y + Integer.parseInt(Assets.strings.get("rateRequestLine1Y0Add")));

				Label.LabelStyle style2 = new Label.LabelStyle();
				style2.font = Assets.fonts[2];
				Label reqLine2 = new Label(pleaseRateString, style2);
				reqLine2.setPosition(ViewScale.scale / 2.0F - reqLine2.getWidth() / 2.0F,
						Constants.rateLine2Y + Integer.parseInt(Assets.strings.get("rateRequestLine2Y0Add")));
				root.addActor(welldone);
				root.addActor(reqLine1);
				root.addActor(reqLine2);
			}

		}
	}
}
