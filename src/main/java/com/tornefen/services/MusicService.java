/*
 * Holds the shared MusicLooper in a public static field; LoggingMusicLooper only logs when asked
 * to start the loop.
 */
package com.tornefen.services;

public final class MusicService {
    public static MusicLooper musicLooper;

    public interface MusicLooper {
        void startLoop();
    }

    public final static class LoggingMusicLooper implements MusicLooper {
        @Override
        public void startLoop() {
            com.badlogic.gdx.Gdx.app.log("SOUND_LOOPER", "Starting music loop");
        }
    }
}
