/*
 * Value event of type UPDATE_SCORE; reset zeroes both value and its separate score field.
 */
package com.tornefen.util.events;

public class UpdateScoreEvent extends ValueEvent {
    @Override
    public final Object getType() {
        return GameEventType.UPDATE_SCORE;
    }

    @Override
    public final void reset(){
        super.reset();
        this.score = 0;
    }

    public int score;
}
