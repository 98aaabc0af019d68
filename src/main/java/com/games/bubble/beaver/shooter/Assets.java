package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;

import java.util.Arrays;

/**
 * The game's art, fonts and texts. GameHub queues the files on the manager; load() takes them
 * from it once they are loaded.
 */
public final class Assets {
	public static final String GAME_ATLAS = "atlas/game.atlas";

	/**
	 * An atlas reached as holder.atlas.
	 */
	public static final class AtlasHolder {
		public TextureAtlas atlas;
	}

	public static final class GameInfo {
		public final String id;

		GameInfo(String id) {
			this.id = id;
		}
	}

	/**
	 * The level packs, one JSON array of levels per pack under levels/.
	 */
	public static final class LevelPacks {
		public LevelData load(int pack, int index) {
			return read(pack)[index];
		}

		public int count(int pack) {
			return read(pack).length;
		}

		private LevelData[] read(int pack) {
			return new Json().fromJson(LevelData[].class, Gdx.files.internal("levels/pack" + pack + ".json"));
		}
	}

	public static AssetManager manager;
	public static TextureAtlas atlas;
	public static final AtlasHolder textures = new AtlasHolder(), ui = new AtlasHolder();
	public static Skin skin;
	public static TextureRegion overlay, whitePixel;
	public static BitmapFont font, defaultFont, smallFont, labelFont, valueFont, titleFont, bonusFont;
	public static final BitmapFont[] fonts = new BitmapFont[7];
	/** One score font per Bubble.Type. */
	public static final BitmapFont[] bubbleFrames = new BitmapFont[Bubble.Type.values().length];
	public static I18NBundle strings;
	/** Indexed by Bubble.Type's ordinal, which matches Bubble.Group's for the colours. */
	public static final TextureRegion[] bubbleRegions = new TextureRegion[Bubble.Type.values().length];
	public static final GameInfo gameInfo = new GameInfo("1");
	public static final LevelPacks levels = new LevelPacks();

	/**
	 * Takes the loaded atlas from the manager and makes the rest: every region, the skin's
	 * included, is in the one atlas. No font file is named, so every font is libGDX's default
	 * one, flipped for the y-down view.
	 */
	public static void load() {
		atlas = textures.atlas = ui.atlas = manager.get(GAME_ATLAS);
		skin = new Skin(atlas);
		overlay = atlas.findRegion("misc/overlay");
		whitePixel = atlas.findRegion("misc/white-pixel");
		font = defaultFont = smallFont = labelFont = valueFont = titleFont = bonusFont = new BitmapFont(true);
		Arrays.fill(fonts, font);
		Arrays.fill(bubbleFrames, font);
		strings = I18NBundle.createBundle(Gdx.files.internal("localized/keys"));
		reload();
	}

	/**
	 * Picks the bubble regions for the colour-blind setting: "bubbles-cb/red" instead of
	 * "bubbles/red", and so on for every type.
	 */
	public static void reload() {
		String folder = Settings.isColorBlind() ? "bubbles-cb/" : "bubbles/";
		for (Bubble.Type type : Bubble.Type.values()) {
			bubbleRegions[type.ordinal()] = atlas.findRegion(folder + type.name().toLowerCase());
		}
	}

	/**
	 * Null for a null type.
	 */
	public static TextureRegion bubbleRegion(Bubble.Type type) {
		return type == null ? null : bubbleRegions[type.ordinal()];
	}
}
