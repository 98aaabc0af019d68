/*
 * Value event of type RESET_SCORE with its own score, which reset clears along with value and
 * toString prints.
 */
package com.tornefen.util.events;

public class ResetScoreEvent extends ValueEvent {
    @Override
    public final Object getType() {
        return GameEventType.RESET_SCORE;
    }

    @Override
    public final void reset() {
        super.reset();
        score = 0;
    }

    @Override
    public String toString() {
        return "{score = " + score + "}";
    }

    public int score;
}
