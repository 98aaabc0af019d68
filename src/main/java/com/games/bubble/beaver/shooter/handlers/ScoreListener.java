/*
 * Turns bubble deaths into points: each bubble popped in a batch earns ten times the current
 * combo, and each bubble that fell out of view earns a flat hundred.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.tornefen.util.events.EventDispatcher;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.ResetScoreEvent;
import com.tornefen.util.events.UpdateScoreEvent;
import com.games.bubble.beaver.shooter.events.BubblesEventType;
import com.games.bubble.beaver.shooter.events.IndividualDieEvent;

/**
 * Keeps a running score from bubble deaths and sends each new total on eventBus; RESET_SCORE sets
 * it and ends the combo. eventBus must be set before the first INDIVIDUAL_DIE arrives.
 */
public final class ScoreListener implements EventListener {
    private static int BASE_SCORE;
    private static int BONUS_SCORE;
    public int score;
    public EventDispatcher<PooledEvent> eventBus;
    /**
     * Number of BATCH_DEATH_START events since the last SHOT_PARK or score reset; it multiplies
     * the base score.
     */
    private int comboCount;

    @Override
    public final void onEvent(final Object o) {
        final PooledEvent event = (PooledEvent) o;
        if (event.getType() instanceof BubblesEventType) {
            switch ((BubblesEventType) event.getType()) {
                case SHOT_PARK:
                    this.comboCount = 0;
                    break;
                case INDIVIDUAL_DIE: {
                    if (((IndividualDieEvent) event).removed) {
                        this.score += BONUS_SCORE;
                    }
                    else {
                        // Example: in the second batch of a shot the combo is 2, so each popped
                        // bubble adds 20; a die event before any batch start adds 0.
                        this.score += BASE_SCORE * this.comboCount;
                    }
                    final UpdateScoreEvent updateScoreEvent = PooledEvent.obtain(UpdateScoreEvent.class);
                    updateScoreEvent.score = this.score;
                    // A total is sent after every die event, even when that event added nothing.
                    this.eventBus.dispatch(updateScoreEvent);
                    break;
                }
                case BATCH_DEATH_START:
                    ++this.comboCount;
                    break;
                default:
                    break;
            }
        }
        else if (event.getType() == GameEventType.RESET_SCORE) {
            // RESET_SCORE events must be ResetScoreEvent instances for this cast to succeed.
            this.score = ((ResetScoreEvent) event).score;
            this.comboCount = 0;
        }
    }

    static {
        ScoreListener.BASE_SCORE = 10;
        ScoreListener.BONUS_SCORE = 100;
    }
}
