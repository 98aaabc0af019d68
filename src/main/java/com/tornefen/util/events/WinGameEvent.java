package com.tornefen.util.events;

/**
 * A level event; getValue reports the level, and score is read from its field.
 */
public class WinGameEvent extends LevelEvent {
    @Override
    public final Object getType() {
        return GameEventType.WIN_GAME;
    }
}
