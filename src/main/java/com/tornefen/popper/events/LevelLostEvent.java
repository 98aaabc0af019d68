package com.tornefen.popper.events;

import com.tornefen.util.events.LevelEvent;

/**
 * Sent when no pair is left and score is below targetScore; undoSprees counts the undo runs.
 */
public class LevelLostEvent extends LevelEvent {
    public int targetScore;
    public int undoSprees;

    @Override
    public final Object getType() {
        return PopperEventType.REACH_DEAD_END;
    }

    @Override
    public final void reset() {
        super.reset();
        targetScore = 0;
        undoSprees = 0;
    }
}
