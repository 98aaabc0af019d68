package com.tornefen.popper.events;

import com.tornefen.util.events.StartGameEvent;

/**
 * START_GAME of a Popper level: the inherited value is the level, targetScore the score to reach.
 */
public class LevelStartEvent extends StartGameEvent {
    public int targetScore;

    @Override
    public final void reset() {
        super.reset();
        targetScore = 0;
    }
}
