package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Plays the game's sounds, each loaded on its first play; silent while sound is off in Settings.
 */
public final class SoundPlayer {
	private static final ObjectMap<String, Sound> sounds = new ObjectMap<String, Sound>();

	public static void play(String path) {
		play(path, 1f);
	}

	public static void play(String path, float pitch) {
		if (!Settings.isSoundEnabled()) {
			return;
		}
		Sound sound = sounds.get(path);
		if (sound == null) {
			sound = Gdx.audio.newSound(Gdx.files.internal(path));
			sounds.put(path, sound);
		}
		sound.play(1f, pitch, 0f);
	}

	public static void playClick() {
		play("sounds/click.wav");
	}

	public static void playBack() {
		play("sounds/back.wav");
	}

	public static void playDeathSound(float pitch) {
		play("sounds/death.wav", pitch);
	}

	/**
	 * One combo sound, a tenth higher for each step of the combo index.
	 */
	public static void playCombo(int comboIndex) {
		play("sounds/combo.wav", 1f + comboIndex * 0.1f);
	}
}
