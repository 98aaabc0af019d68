package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.popup.PopupManager;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;
import com.tornefen.services.DeviceInfo;
import com.tornefen.services.LocaleCycler;
import com.tornefen.util.MathUtil;

/**
 * Base for game screens. It builds the UI on first show and maps a fixed scale by baseScale world
 * into the window.
 */
public abstract class BaseScreen implements com.badlogic.gdx.l, TextLifecycleListener
{
	protected ScaledGroup root = new ScaledGroup()
	{
		Matrix4 transform = new Matrix4();
		Rectangle worldRect = new Rectangle();
		Rectangle screenRect = new Rectangle();

		@Override
		public Matrix4 getTransform()
		{
			float screenWidth = com.badlogic.gdx.e.b.a();
			float screenHeight = com.badlogic.gdx.e.b.b();

			worldRect.a(0, 0, ViewScale.scale, ViewScale.baseScale);
			screenRect.a(0, 0, screenWidth, screenHeight);

			// After fitting, the leftover space is split in half on each axis. For example, 120
			// spare pixels leave 60 on each side.
			MathUtil.fitInto(worldRect, screenRect);
			worldRect.c = (screenWidth - worldRect.e) / 2;
			worldRect.d = (screenHeight - worldRect.f) / 2;

			MathUtil.mapToRect(transform,
					ViewScale.scale, ViewScale.baseScale,
					worldRect.c, worldRect.d,
					worldRect.c + worldRect.e, worldRect.d + worldRect.f);

			// The same Matrix4 is returned on every call and overwritten, so callers must not keep
			// it across frames.
			return transform;
		}
	};
	CircleBackground debugRenderer = new CircleBackground();
	boolean firstFrame = true;
	Matrix4 combinedMatrix = new Matrix4();
	protected com.badlogic.gdx.scenes.scene2d.g stage;

	public BaseScreen()
	{
		// Any open popup is hidden as soon as a screen object is created, even before it is shown.
		PopupManager.hideAll();

		com.badlogic.gdx.graphics.i cam = new com.badlogic.gdx.graphics.i();
		cam.b();
		stage = new com.badlogic.gdx.scenes.scene2d.g(new com.badlogic.gdx.utils.b.c(cam));
	}

	protected abstract void buildUi(final com.badlogic.gdx.scenes.scene2d.e root);

	/**
	 * @return the root group holding this screen's actors
	 */
	public final com.badlogic.gdx.scenes.scene2d.e getRoot()
	{
		return root;
	}

	@Override
	public final void a()
	{
		com.badlogic.gdx.e.d.a(stage);

		// Actors and the key listener are built only on the first call. Root joins the stage
		// before buildUi, so actors added by buildUi are already on the stage.
		if (firstFrame)
		{
			firstFrame = false;
			stage.a(root);
			buildUi(root);
			stage.a(new com.badlogic.gdx.scenes.scene2d.f()
			{
				@Override public boolean c(final int keycode)
				{
					// 4 = back, 67 = backspace
					if (keycode == 4 || keycode == 67)
					{
						SoundPlayer.playClick();
						onBack();
					}

					// desktop debug: cycle through languages with the right (22) and left (21) keys
					if (com.badlogic.gdx.e.a.c() == Application.ApplicationType.Desktop && DeviceInfo.isDebug())
					{
						if (keycode == 22)
						{
							java.util.Locale loc = LocaleCycler.nextLocale();
							Assets.strings = com.badlogic.gdx.utils.h.a(com.badlogic.gdx.e.e.b("localized/keys"), loc);
							Assets.reload();
							RateScreen rate = new RateScreen(new MainMenuScreen());
							GameHub.instance.a(rate);
							com.badlogic.gdx.scenes.scene2d.ui.d.a lbs = new com.badlogic.gdx.scenes.scene2d.ui.d.a(Assets.defaultFont, Constants.languageLabelColor);
							languageLabel = new com.badlogic.gdx.scenes.scene2d.ui.d(loc.getCountry() + " " + loc.getDisplayLanguage(), lbs);
							languageLabel.l();
							languageLabel.a(ViewScale.scale / 2.0F - languageLabel.f() / 2.0F, 700F);
							rate.root.b(languageLabel);
						}
						if (keycode == 21)
						{
							java.util.Locale loc = LocaleCycler.previousLocale();
							Assets.strings = com.badlogic.gdx.utils.h.a(com.badlogic.gdx.e.e.b("localized/keys"), loc);
							Assets.reload();
							RateScreen rate = new RateScreen(new MainMenuScreen());
							GameHub.instance.a(rate);
							com.badlogic.gdx.scenes.scene2d.ui.d.a lbs = new com.badlogic.gdx.scenes.scene2d.ui.d.a(Assets.defaultFont, Constants.languageLabelColor);
							languageLabel = new com.badlogic.gdx.scenes.scene2d.ui.d(loc.getCountry() + " " + loc.getDisplayLanguage(), lbs);
							languageLabel.l();
							languageLabel.a(ViewScale.scale / 2.0F - languageLabel.f() / 2.0F, 700F);
							rate.root.b(languageLabel);
						}
					}

					// Returning false lets the key event reach other listeners as well.
					return false;
				}
			});
		}
	}

	com.badlogic.gdx.scenes.scene2d.ui.d languageLabel;

	@Override
	public void a(final float delta)
	{
		com.badlogic.gdx.e.g.glClearColor(Constants.clearRed, Constants.clearGreen, Constants.clearBlue, 1f);
		// color buffer bit
		com.badlogic.gdx.e.g.glClear(16384);

		combinedMatrix.a(com.badlogic.gdx.e.b.a(), com.badlogic.gdx.e.b.b());
		// Recomputed every frame, so a new window size takes effect without rebuilding the UI.
		combinedMatrix.b(root.getTransform());

		stage.c.a(combinedMatrix);

		if (Constants.debugDraw)
		{
			debugRenderer.draw(stage.c);
		}

		stage.a(delta);
		stage.a();
	}

	@Override
	public final void a(final int width, final int height)
	{
		stage.b.a(width, height);
	}

	@Override
	public final void b()
	{
		com.badlogic.gdx.e.d.a(null);
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public void onOpen()
	{
	}

	@Override
	public void onText(String data)
	{
	}

	protected abstract void onBack();

	@Override
	public final void c()
	{
		System.out.println("Screen dispose");
		stage.c();
	}
}
