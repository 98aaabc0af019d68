/*
 * Loading screen that shows splash.png centered in a design-sized FitViewport while an
 * AssetManager loads in the background. Every render advances loading by calling update, and once
 * update reports that loading is complete the listener is called. It is called again on each later
 * render for as long as this screen stays current. The texture and stage are created in show, so
 * render, resize and dispose depend on show having run first.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;

public final class SplashScreen implements Screen
{
	private Image splashImage;
	private Texture texture;
	private Stage stage;
	
	/**
	 * Callback that render invokes once the loader reports that all assets are loaded.
	 */
	public interface OnFinishListener
	{
		void onFinished();
	}
	
	private OnFinishListener listener;
	private AssetManager loader;
	
	public SplashScreen(AssetManager loader, OnFinishListener listener)
	{
		this.listener = listener;
		this.loader = loader;
	}
	
	@Override
	public final void show()
	{
		texture = new Texture(Gdx.files.internal("splash.png"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		splashImage = new Image(texture);

		// FitViewport keeps the design aspect ratio and scales the world to fit inside the window.
		stage = new Stage(new FitViewport(ViewScale.scale, ViewScale.baseScale));
		stage.addActor(splashImage);
	}

	@Override
	public final void render(float delta)
	{
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(1f, 1f, 1f, 1f);

		// The listener may be null, in which case loading still advances but nothing is notified.
		if (loader.update() && listener != null)
		{
			listener.onFinished();
		}

		// Re-centered every frame against the viewport's world size; a world 720 wide with a
		// 400-wide image gives x = 160.
		splashImage.setPosition((stage.getViewport().getWorldWidth() - splashImage.getWidth()) / 2f, (stage.getViewport().getWorldHeight() - splashImage.getHeight()) / 2f);

		stage.act(delta);
		stage.draw();
	}

	@Override
	public final void resize(int width, int height)
	{
		stage.getViewport().update(width, height);
	}

	@Override
	public final void hide()
	{
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public final void dispose()
	{
		// Frees both the stage and the texture that show created.
		stage.dispose();
		texture.dispose();
	}

	@Override
	public final void pause()
	{
	}

	@Override
	public final void resume()
	{
	}
}
