/*
 * Base class for the game's scene2d screens, which draws a fixed design area of ViewScale.scale by
 * ViewScale.baseScale units centered in the window. Each screen owns a Stage with a y-down
 * orthographic camera and a root ScaledGroup. The root's transform is rebuilt from the current
 * window size each time it is asked for, and both render and ScaledGroup.act ask for it every
 * frame. On the first show, root is added to the stage, the subclass fills it through buildUi, and
 * a key listener routes back keys to onBack. Input goes to the stage while the screen is shown and
 * is cleared on hide.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.popup.PopupManager;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;
import com.tornefen.services.DeviceInfo;
import com.tornefen.services.LocaleCycler;
import com.tornefen.util.MathUtil;

public abstract class BaseScreen implements Screen, TextLifecycleListener
{
	/**
	 * Returns a fresh mapping from design units to window pixels on each call: worldRect starts as
	 * the design size, is fitted by MathUtil.scaleToFit against the window rectangle, then is
	 * centered. For example, a 1000-pixel-wide window with a fitted width of 800 gives x = (1000 -
	 * 800) / 2 = 100, leaving 100-pixel bars on each side.
	 */
	protected ScaledGroup root = new ScaledGroup()
	{
		// Reused on every call, so getTransform allocates nothing per frame, and each call
		// overwrites the previous result.
		Matrix4 transform = new Matrix4();
		Rectangle worldRect = new Rectangle();
		Rectangle screenRect = new Rectangle();

		@Override
		public Matrix4 getTransform()
		{
			float screenWidth = Gdx.graphics.getWidth();
			float screenHeight = Gdx.graphics.getHeight();

			worldRect.set(0, 0, ViewScale.scale, ViewScale.baseScale);
			screenRect.set(0, 0, screenWidth, screenHeight);

			MathUtil.scaleToFit(worldRect, screenRect);
			worldRect.x = (screenWidth - worldRect.width) / 2;
			worldRect.y = (screenHeight - worldRect.height) / 2;

			MathUtil.setViewTransform(transform,
					ViewScale.scale, ViewScale.baseScale,
					worldRect.x, worldRect.y,
					worldRect.x + worldRect.width, worldRect.y + worldRect.height);

			return transform;
		}
	};
	CircleBackground debugRenderer = new CircleBackground();
	/**
	 * Cleared on the first show, so root is added, buildUi runs and the key listener is attached
	 * only once, even if the screen is shown again later.
	 */
	boolean firstFrame = true;
	/**
	 * Scratch matrix that render refills each frame.
	 */
	Matrix4 combinedMatrix = new Matrix4();
	protected Stage stage;

	public BaseScreen()
	{
		// Runs before the stage exists, so popups from the previous screen are gone before this
		// screen builds its UI.
		PopupManager.hideAll();

		OrthographicCamera cam = new OrthographicCamera();
		// Passing true makes the camera y-down, with the origin at the top-left.
		cam.setToOrtho(true);
		stage = new Stage(new ScreenViewport(cam));
	}

	protected abstract void buildUi(final Group root);

	/**
	 * @return the root group holding this screen's actors
	 */
	public final Group getRoot()
	{
		return root;
	}

	@Override
	public final void show()
	{
		// Runs on every show, not only the first, because hide sets the input processor to null.
		Gdx.input.setInputProcessor(stage);

		if (firstFrame)
		{
			firstFrame = false;
			stage.addActor(root);
			buildUi(root);
			stage.addListener(new InputListener()
			{
				@Override public boolean keyDown(InputEvent event, final int keycode)
				{
					// BACK covers the Android back key and BACKSPACE covers desktop keyboards;
					// either one plays a click before the subclass's onBack runs.
					if (keycode == Input.Keys.BACK || keycode == Input.Keys.BACKSPACE)
					{
						SoundPlayer.playClick();
						onBack();
					}

					// desktop debug: cycle through languages with the right and left keys
					if (Gdx.app.getType() == Application.ApplicationType.Desktop && DeviceInfo.isDebug())
					{
						// RIGHT and LEFT step through locales, reload the string bundle and
						// assets, and replace the current screen with a new RateScreen that leads
						// to MainMenuScreen. The new screen then gets a label showing the locale's
						// country and language, centered horizontally at y 700 (x = scale/2 -
						// width/2).
						if (keycode == Input.Keys.RIGHT)
						{
							java.util.Locale loc = LocaleCycler.nextLocale();
							Assets.strings = I18NBundle.createBundle(Gdx.files.internal("localized/keys"), loc);
							Assets.reload();
							RateScreen rate = new RateScreen(new MainMenuScreen());
							GameHub.instance.setScreen(rate);
							Label.LabelStyle lbs = new Label.LabelStyle(Assets.defaultFont, Constants.languageLabelColor);
							languageLabel = new Label(loc.getCountry() + " " + loc.getDisplayLanguage(), lbs);
							languageLabel.setAlignment(Align.center);
							languageLabel.setPosition(ViewScale.scale / 2.0F - languageLabel.getWidth() / 2.0F, 700F);
							rate.root.addActor(languageLabel);
						}
						if (keycode == Input.Keys.LEFT)
						{
							java.util.Locale loc = LocaleCycler.previousLocale();
							Assets.strings = I18NBundle.createBundle(Gdx.files.internal("localized/keys"), loc);
							Assets.reload();
							RateScreen rate = new RateScreen(new MainMenuScreen());
							GameHub.instance.setScreen(rate);
							Label.LabelStyle lbs = new Label.LabelStyle(Assets.defaultFont, Constants.languageLabelColor);
							languageLabel = new Label(loc.getCountry() + " " + loc.getDisplayLanguage(), lbs);
							languageLabel.setAlignment(Align.center);
							languageLabel.setPosition(ViewScale.scale / 2.0F - languageLabel.getWidth() / 2.0F, 700F);
							rate.root.addActor(languageLabel);
						}
					}

					// Returning false leaves the key event unhandled, so other listeners on the
					// stage still receive it.
					return false;
				}
			});
		}
	}

	Label languageLabel;

	@Override
	public void render(final float delta)
	{
		Gdx.gl.glClearColor(Constants.clearRed, Constants.clearGreen, Constants.clearBlue, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The window-pixel ortho projection multiplied by root's transform maps design coordinates
		// into the centered, fitted area.
		combinedMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		combinedMatrix.mul(root.getTransform());

		// Set before the debug draw, so the debug circles use the same design-to-window mapping as
		// the actors.
		stage.getBatch().setProjectionMatrix(combinedMatrix);

		if (Constants.debugDraw)
		{
			debugRenderer.draw(stage.getBatch());
		}

		// act runs before draw, so root's scale and position are refreshed from the transform
		// before the actors are drawn.
		stage.act(delta);
		stage.draw();
	}

	@Override
	public final void resize(final int width, final int height)
	{
		stage.getViewport().update(width, height);
	}

	@Override
	public final void hide()
	{
		// With no input processor, a hidden screen receives no touch or key events.
		Gdx.input.setInputProcessor(null);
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
	public final void dispose()
	{
		System.out.println("Screen dispose");
		stage.dispose();
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}
}
