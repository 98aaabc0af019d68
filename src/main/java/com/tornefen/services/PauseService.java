/*
 * Holds the shared PauseHandler, which registers named actions for pausing; MockPauseService only
 * logs each registration and never stores or calls the action.
 */
package com.tornefen.services;

import java.util.concurrent.Callable;

public final class PauseService {
    public static PauseHandler pauseHandler;
    public interface PauseHandler {
        void registerOnPause(String name, Callable<Void> action);
    }

    public static final class MockPauseService implements PauseHandler {
        @Override
        public void registerOnPause(String name, Callable<Void> action) {
            com.badlogic.gdx.Gdx.app.log("PAUSE_HANDLER", "mockup service register on pause: " + name);
        }
    }
}
