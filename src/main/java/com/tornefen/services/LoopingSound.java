/*
 * Plays a looping sound through the SoundPool that the libGDX Android audio backend already owns,
 * reached by reflection rather than a separate pool. The constructor loads the asset once;
 * startLoop then plays it. If anything in construction fails, a message is logged and startLoop
 * may do nothing.
 */
package com.tornefen.services;

import android.media.SoundPool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFileHandle;

import java.lang.reflect.Field;

public final class LoopingSound implements MusicService.MusicLooper {
    private SoundPool soundPool;
    private int soundId;

    public LoopingSound() {
        this.soundPool = null;
        this.soundId = 0;
        try {
            // The audio backend keeps its SoundPool in a private field.
            Field soundPoolField = Gdx.audio.getClass().getDeclaredField("soundPool");
            soundPoolField.setAccessible(true);
            this.soundPool = (SoundPool) soundPoolField.get(Gdx.audio);
            // Loads with priority 10. soundId holds the value returned by load().
            this.soundId = this.soundPool.load(((AndroidFileHandle) Gdx.files.internal("sounds/looping.wav")).getAssetFileDescriptor(), 10);
        } catch (Exception ex) {
            Gdx.app.log("SOUND_LOOPER", "Failed loading loop sound");
        }
    }

    @Override
    public final void startLoop() {
        // Plays at zero volume on both channels, priority 10, loop count -1 so it repeats until
        // stopped, at normal rate; nothing happens when the pool could not be obtained.
        if (soundPool != null)
            soundPool.play(soundId, 0.0f, 0.0f, 10, -1, 1.0f);
    }
}
