/*
 * Pooled value event whose type is GameEventType.START_GAME.
 */
package com.tornefen.util.events;

public class StartGameEvent extends ValueEvent {
    @Override
    public final Object getType() {
        return GameEventType.START_GAME;
    }
}
