/*
 * Manages full-screen background images in three steps that must run in order. getLoadedPaths
 * marks each listed asset path that exists as an internal file and returns those paths; they must
 * be available from Assets.manager before loadTextures wraps each marked texture in a vertically
 * flipped Image. addBackground then sizes and centres that Image and attaches it to a group, or,
 * for a stage, to a wrapper group whose transform fits the virtual view into the window. The
 * per-texture loaded flags and the sprites array are static state shared by all three steps.
 */
package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tornefen.util.MathUtil;
import com.games.bubble.beaver.shooter.screens.ScaledGroup;
import com.games.bubble.beaver.shooter.screens.ViewScale;

import java.util.ArrayList;

public final class BackgroundTextures {

	public enum Texture {
		EXIT("backgrounds/exit.jpg"),
		GAME_COMPLETED("backgrounds/game-completed.jpg"),
		GAME_OVER("backgrounds/game-over.jpg"),
		GAME_WIN("backgrounds/game-win.jpg"),
		INGAME("backgrounds/ingame.jpg"),
		LEVELS_MENU("backgrounds/levels-menu.jpg"),
		MAIN_MENU("backgrounds/main-menu.jpg"),
		NEW_GAME("backgrounds/new-game.jpg"),
		RATE_US("backgrounds/rate-us.jpg");

		String path;
		/**
		 * Set only by getLoadedPaths when the file exists; while it stays false, loadTextures
		 * creates no Image and addBackground returns false.
		 */
		private boolean loaded;

		private Texture(String path) {
			this.path = path;
			this.loaded = false;
		}
	}

	/**
	 * Cached enum size; slots in sprites line up with Texture ordinals.
	 */
	private static int count = Texture.values().length;

	public static String[] getLoadedPaths() {
		ArrayList<String> loadedTextures = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			if (Gdx.files.internal(Texture.values()[i].path).exists()) {
				Texture.values()[i].loaded = true;
				loadedTextures.add(Texture.values()[i].path);
			}
		}

		return loadedTextures.toArray(new String[0]);
	}

	/**
	 * Indexed by Texture ordinal; slots for unloaded textures stay null, and the array itself is
	 * null until loadTextures runs.
	 */
	private static Image[] sprites;

	public static void loadTextures() {
		sprites = new Image[count];

		for (int i = 0; i < count; i++) {
			if (Texture.values()[i].loaded) {
				com.badlogic.gdx.graphics.g2d.TextureRegion region = new com.badlogic.gdx.graphics.g2d.TextureRegion(
						(com.badlogic.gdx.graphics.Texture) Assets.manager.get(Texture.values()[i].path));
				region.flip(false, true);
				sprites[i] = new Image(region);
			}
		}
	}

	/**
	 * Resizes the sprite in place so it covers the virtual view, then centres it on the view's
	 * midpoint.
	 */
	private static void fitToScreen(Image sprite) {
		if (sprite.getWidth() < Constants.BACKGROUND_WIDTH) {
			sprite.setSize(Constants.BACKGROUND_WIDTH, Constants.BACKGROUND_HEIGHT);
		}

		Rectangle screenRect = new Rectangle();
		Rectangle windowRect = new Rectangle();

		float windowWidth = Gdx.graphics.getWidth();
		float windowHeight = Gdx.graphics.getHeight();

		screenRect.set(0, 0, ViewScale.scale, sprite.getHeight());
		windowRect.set(0, 0, windowWidth, windowHeight);

		MathUtil.scaleToFit(screenRect, windowRect);

		// The factor compares the window height with the fitted height: a window 1080 high and a
		// fitted height of 720 give 1.5, so the sprite grows by half; a factor of 1 or less leaves
		// the size alone.
		float newScale = windowHeight / screenRect.height;
		if (newScale > 1) {
			sprite.setSize(sprite.getWidth() * newScale, sprite.getHeight() * newScale);
		}

		// Centres on (scale / 2, baseScale / 2); a sprite larger than the view gets a negative x
		// or y, so it overflows evenly on both sides.
		sprite.setPosition(ViewScale.scale / 2 - sprite.getWidth() / 2, ViewScale.baseScale / 2 - sprite.getHeight() / 2);
	}

	/**
	 * The same Image instance serves every call for a type, and libGDX's addActor detaches it from
	 * any earlier parent first.
	 */
	public static boolean addBackground(Group parent, Texture type) {
		if (type.loaded) {
			fitToScreen(sprites[type.ordinal()]);
			parent.addActor(sprites[type.ordinal()]);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Works like the Group overload, but wraps the Image in a new ScaledGroup whose transform maps
	 * a ViewScale.scale by ViewScale.baseScale view onto a rectangle fitted and centred in the
	 * current window; it is recomputed on each getTransform call, so it follows window resizes.
	 */
	public static boolean addBackground(Stage parent, Texture type) {
		if (type.loaded) {
			fitToScreen(sprites[type.ordinal()]);
			ScaledGroup scaledParent = new ScaledGroup() {
				// Reused on every getTransform call, so the caller always gets back this same
				// matrix object.
				Matrix4 matrix = new Matrix4();

                Rectangle screenRect = new Rectangle();
                Rectangle windowRect = new Rectangle();

				@Override
				public final Matrix4 getTransform() {
					float windowWidth = Gdx.graphics.getWidth();
					float windowHeight = Gdx.graphics.getHeight();

                    screenRect.set(0, 0, ViewScale.scale, ViewScale.baseScale);
                    windowRect.set(0, 0, windowWidth, windowHeight);

                    MathUtil.scaleToFit(screenRect, windowRect);

					// Center the fitted view inside the window.
					screenRect.x = (windowWidth - screenRect.width) / 2;
					// For a 1920 by 1080 window and a fitted rectangle of 1440 by 1080, x becomes
					// 240 and y becomes 0.
					screenRect.y = (windowHeight - screenRect.height) / 2;

                    MathUtil.setViewTransform(matrix,
                            ViewScale.scale, ViewScale.baseScale,
                            screenRect.x, screenRect.y, screenRect.x + screenRect.width, screenRect.y + screenRect.height);

					return matrix;
				}
			};
			scaledParent.addActor(sprites[type.ordinal()]);
			parent.addActor(scaledParent);

			return true;
		} else {
			return false;
		}
	}
}
