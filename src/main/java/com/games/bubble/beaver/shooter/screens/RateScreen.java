package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
	 * Set only when the atlas text image was added; while false, the label fallback below is
	 * built. Nothing resets it, since BaseScreen calls buildUi only once per screen.
	 */
	private boolean textLoaded = false;
	com.badlogic.gdx.l game;

	public RateScreen(com.badlogic.gdx.l game)
	{
		this.game = game;
	}

	/**
	 * Back or backspace plays the click in BaseScreen but leaves this screen open; only the two
	 * buttons leave it.
	 */
	@Override
	protected final void onBack()
	{
	}

	@Override
	public final void buildUi(final com.badlogic.gdx.scenes.scene2d.e root)
	{
		GameState.getInstance().set(GameState.Screen.OTHER, 0, 0);
		BackgroundTextures.addBackground(root, BackgroundTextures.Texture.RATE_US);

		final com.badlogic.gdx.scenes.scene2d.ui.c rate = ButtonFactory.createButton("rate/rate-us-btn", Constants.rateButtonX, Constants.rateButtonY);
		rate.a(new com.badlogic.gdx.scenes.scene2d.utils.b()
		{
			@Override public void a(InputEvent event)
			{
				// The store link is built from the running package name, so it needs no per-build
				// constant.
				String packageName = DeviceInfo.getPackageName();
				com.badlogic.gdx.e.f.a("http://play.google.com/store/apps/details?id=" + packageName);
				Map<String, String> params = new HashMap<String, String>();
				params.put("Rate", "Yes");
				params.put("Language", java.util.Locale.getDefault().getLanguage());
				Settings.getPreferences().a("RATED", true);
				Settings.getPreferences().a();
				GameHub.instance.a(game);
			}
		});
		root.b(rate);
		if (Constants.showButtonLabels)
		{
			com.badlogic.gdx.scenes.scene2d.ui.d.a lbs = new com.badlogic.gdx.scenes.scene2d.ui.d.a();
			lbs.a = Assets.fonts[3];
			root.b(ButtonFactory.createLabelAt(rate, lbs, Assets.strings.a("rateButton"), Constants.rateLabelOffsetX, Constants.rateLabelOffsetY));
		}

		final com.badlogic.gdx.scenes.scene2d.ui.c later = ButtonFactory.createButton("rate/later-btn", Constants.laterButtonX, Constants.laterButtonY);
		later.a(new com.badlogic.gdx.scenes.scene2d.utils.b()
		{
			@Override public void a(InputEvent event)
			{
				GameHub.instance.a(game);
				Map<String, String> params = new HashMap<String, String>();
				params.put("Rate", "No");
				params.put("Language", java.util.Locale.getDefault().getLanguage());
			}
		});
		root.b(later);
		if (Constants.showButtonLabels)
		{
			com.badlogic.gdx.scenes.scene2d.ui.d.a lbs = new com.badlogic.gdx.scenes.scene2d.ui.d.a();
			lbs.a = Assets.fonts[4];
			root.b(ButtonFactory.createLabelAt(later, lbs, Assets.strings.a("laterButton"), Constants.laterLabelOffsetX, Constants.laterLabelOffsetY));
		}

		if (Constants.showRateText)
		{
			String keyDefault = "rate/text/english";
			String key;
			// Only the language part picks the text: "pt_BR" gives "pt", and a bare "fr" has no
			// underscore and is kept whole. Every "zh" region maps to the same "chinese-s" image.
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
			// A language whose region is missing from the atlas retries with English. If that is
			// missing too, the text labels are built instead.
			com.badlogic.gdx.graphics.g2d.l.a drawable = Assets.textures.atlas.a(key);
			if (drawable == null)
			{
				drawable = Assets.textures.atlas.a(keyDefault);
			}
			if (drawable != null)
			{
				com.badlogic.gdx.scenes.scene2d.ui.c text = new com.badlogic.gdx.scenes.scene2d.ui.c(new com.badlogic.gdx.scenes.scene2d.utils.h(drawable));
				// Centres horizontally: x = scale / 2 - width / 2, so a world 480 wide and an
				// image 300 wide give x = 90.
				text.a(ViewScale.scale / 2.0F - text.f() / 2.0F, Constants.rateTextY);
				// The stars are optional; without that region, only the text is shown.
				if (Assets.textures.atlas.a("rate/stars") != null)
				{
					com.badlogic.gdx.scenes.scene2d.ui.c stars = new com.badlogic.gdx.scenes.scene2d.ui.c(new com.badlogic.gdx.scenes.scene2d.utils.h(Assets.textures.atlas.a("rate/stars")));
					stars.a(145f, text.g() + text.j + 50f);
					root.b(stars);
				}
				// Added after the stars so the text draws on top of them.
				root.b(text);
				textLoaded = true;
			}
			if (!textLoaded)
			{
				String wellDoneString;
				String likeGameString;
				String pleaseRateString;
				// If any one lookup throws, all three lines use the built-in English, so one
				// screen never mixes languages. Desktop debug builds rethrow so a missing key
				// shows up at once; other builds carry on with the defaults.
				try
				{
					wellDoneString = Assets.strings.a("wellDone");
					likeGameString = Assets.strings.a("rateRequestLine1");
					pleaseRateString = Assets.strings.a("rateRequestLine2");
				}
				catch (Exception exc)
				{
					wellDoneString = "Well Done!";
					likeGameString = "Like the game?";
					pleaseRateString = "Please rate it";
					Breadcrumbs.leave("failed reading localized strings, putting default strings");
					Breadcrumbs.recordError(exc);
					if (com.badlogic.gdx.e.a.c() == Application.ApplicationType.Desktop && DeviceInfo.isDebug())
					{
						throw new RuntimeException("failed reading localized strings", exc);
					}
				}
				com.badlogic.gdx.scenes.scene2d.ui.d.a style0 = new com.badlogic.gdx.scenes.scene2d.ui.d.a();
				style0.a = Assets.fonts[0];
				com.badlogic.gdx.scenes.scene2d.ui.d welldone = new com.badlogic.gdx.scenes.scene2d.ui.d(wellDoneString, style0);
				// The per-language vertical offset must parse as an integer; "-10" lowers the line
				// by 10.
				welldone.a(ViewScale.scale / 2.0F - welldone.f() / 2.0F,
						Constants.wellDoneY + Integer.parseInt(Assets.strings.a("wellDoneY0Add")));

				com.badlogic.gdx.scenes.scene2d.ui.d.a style1 = new com.badlogic.gdx.scenes.scene2d.ui.d.a();
				style1.a = Assets.fonts[1];
				com.badlogic.gdx.scenes.scene2d.ui.d reqLine1 = new com.badlogic.gdx.scenes.scene2d.ui.d(likeGameString, style1);
				reqLine1.a(ViewScale.scale / 2.0F - reqLine1.f() / 2.0F,
						Constants.rateLine1Y + Integer.parseInt(Assets.strings.a("rateRequestLine1Y0Add")));

				com.badlogic.gdx.scenes.scene2d.ui.d.a style2 = new com.badlogic.gdx.scenes.scene2d.ui.d.a();
				style2.a = Assets.fonts[2];
				com.badlogic.gdx.scenes.scene2d.ui.d reqLine2 = new com.badlogic.gdx.scenes.scene2d.ui.d(pleaseRateString, style2);
				reqLine2.a(ViewScale.scale / 2.0F - reqLine2.f() / 2.0F,
						Constants.rateLine2Y + Integer.parseInt(Assets.strings.a("rateRequestLine2Y0Add")));
				root.b(welldone);
				root.b(reqLine1);
				root.b(reqLine2);
			}

		}
	}
}
