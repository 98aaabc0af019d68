package com.tornefen.util.events;

/**
 * A level event; getValue reports moves, and score is read from its field.
 */
public class WinGameEvent extends LevelEvent {
    @Override
    public final Object getType() {
        return GameEventType.WIN_GAME;
    }
}
