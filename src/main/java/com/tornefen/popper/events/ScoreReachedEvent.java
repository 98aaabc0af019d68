package com.tornefen.popper.events;

import com.tornefen.util.events.PooledEvent;

/**
 * Sent on the move that first brings score to targetScore while pairs are left.
 */
public class ScoreReachedEvent extends PooledEvent {
    public int score;
    public int targetScore;

    @Override
    public final Object getType() {
        return PopperEventType.REACH_TARGET;
    }

    @Override
    public final void reset() {
        score = 0;
        targetScore = 0;
    }
}
