package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.graphics.Texture;

public final class SplashScreen implements com.badlogic.gdx.l
{
	private com.badlogic.gdx.scenes.scene2d.ui.c splashImage;
	private com.badlogic.gdx.scenes.scene2d.g stage;
	
	/**
	 * Called once the loader reports completion.
	 */
	public interface OnFinishListener
	{
		void onFinished();
	}
	
	private OnFinishListener listener;
	private com.badlogic.gdx.a.e loader;
	
	public SplashScreen(com.badlogic.gdx.a.e loader, OnFinishListener listener)
	{
		this.listener = listener;
		this.loader = loader;
	}
	
	@Override
	public final void a()
	{
		// The texture is created when the screen is shown, not in the constructor, so it loads
		// only when the splash is displayed.
		Texture texture = new Texture(com.badlogic.gdx.e.e.b("splash.png"));
		texture.b(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		splashImage = new com.badlogic.gdx.scenes.scene2d.ui.c(texture);

		stage = new com.badlogic.gdx.scenes.scene2d.g(new com.badlogic.gdx.utils.b.a(ViewScale.scale, ViewScale.baseScale));
		stage.a(splashImage);
	}

	@Override
	public final void a(float delta)
	{
		// color buffer bit
		com.badlogic.gdx.e.g.glClear(16384);
		com.badlogic.gdx.e.g.glClearColor(1f, 1f, 1f, 1f);

		// Nothing clears the listener, so onFinished runs on every frame for which the check
		// holds. The listener must leave this screen or accept repeated calls.
		if (loader.a() && listener != null)
		{
			listener.onFinished();
		}

		// The image is recentred every frame, so it stays centred after a resize.
		splashImage.a((stage.b.b - splashImage.f()) / 2f, (stage.b.c - splashImage.g()) / 2f);

		stage.a(delta);
		stage.a();
	}

	@Override
	public final void a(int width, int height)
	{
		stage.b.a(width, height);
	}

	@Override
	public final void b()
	{
		com.badlogic.gdx.e.d.a(null);
	}

	@Override
	public final void c()
	{
		stage.c();
	}
}
