package com.tornefen.util.events;

/**
 * A level event with score and moves; getValue returns the level.
 */
public class RestartEvent extends LevelEvent {
    @Override
    public final Object getType() {
        return GameEventType.RESTART;
    }
}
