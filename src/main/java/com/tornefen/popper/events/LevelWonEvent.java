package com.tornefen.popper.events;

import com.tornefen.util.events.WinGameEvent;

/**
 * WIN_GAME of a Popper level: no pair is left and score is at or above targetScore; undoSprees
 * counts the undo runs.
 */
public class LevelWonEvent extends WinGameEvent {
    public int targetScore;
    public int undoSprees;

    @Override
    public final void reset() {
        super.reset();
        targetScore = 0;
        undoSprees = 0;
    }
}
