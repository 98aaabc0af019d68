package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.games.bubble.beaver.shooter.screens.MainMenuScreen;
import com.games.bubble.beaver.shooter.screens.SplashScreen;
import com.tornefen.services.CrossPromotionService;

/**
 * The application: loads the assets behind the splash, then opens the main menu. It holds the
 * running game and the level progress that the screens reach.
 */
public class GameHub extends Game {
	public static GameHub instance;

	public final LevelProgress progress = new LevelProgress();

	/**
	 * Queues the backgrounds and the atlas (flipped for the y-down view) and shows the
	 * splash until they are loaded. The cached cross promotion is restored meanwhile; it requests
	 * a new config itself when the cache is missing or stale.
	 */
	@Override
	public void create() {
		instance = this;
		Assets.manager = new AssetManager();
		for (String path : BackgroundTextures.getLoadedPaths()) {
			Assets.manager.load(path, Texture.class);
		}
		Assets.manager.load(Assets.GAME_ATLAS, TextureAtlas.class, new TextureAtlasLoader.TextureAtlasParameter(true));

		CrossPromotionService.restoreCachedAds();

		setScreen(new SplashScreen(Assets.manager, new SplashScreen.OnFinishListener() {
			@Override
			public void onFinished() {
				// Leaving the splash ends its checks, so this runs once.
				Assets.load();
				BackgroundTextures.loadTextures();
				setScreen(new MainMenuScreen());
			}
		}));
	}
}
