/*
 * Saves the highest level won for one named level progress record. On WIN_GAME it reads the level
 * from the WinGameEvent and, if that beats the stored value, writes it to the record and saves it
 * under the level name. Other game events change nothing stored.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.ScoreSource;
import com.tornefen.util.events.WinGameEvent;
import com.games.bubble.beaver.shooter.LevelProgress;

public final class BestScoreListener implements EventListener
{
    /**
     * Key under which the record is read from and saved to levelProgress.
     */
    private String levelName;
    private LevelProgress levelProgress;

    public BestScoreListener(final LevelProgress levelProgress, final String levelName) {
        this.levelName = levelName;
        this.levelProgress = levelProgress;
    }

    @Override
    public final void onEvent(final Object o) {
        final PooledEvent event = (PooledEvent) o;
        if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                case WIN_GAME: {
                    // WIN_GAME events must be WinGameEvent instances, or this cast throws
                    // ClassCastException.
                    final WinGameEvent winEvent = (WinGameEvent) event;
                    final LevelProgress.Outcome outcome = new LevelProgress.Outcome();
                    outcome.completed = true;
                    if (winEvent instanceof ScoreSource) {
                        outcome.score = Math.max(outcome.score, ((ScoreSource) winEvent).getScore());
                    }
                    final LevelProgress progress = this.levelProgress;
                    final String name = this.levelName;
                    // Example: with a stored value of 4, a win at level 6 saves 6, and a win at
                    // level 3 leaves 4 in place.
                    final int reached = winEvent.level;
                    // keep only the highest level reached
                    if (outcome.completed && progress.get(name).value < reached) {
                        final LevelProgress.Record record = progress.get(name);
                        record.value = reached;
                        LevelProgress.save(name, record);
                    }
                    break;
                }
                case START_GAME:
                    new LevelProgress.Outcome();
                    break;
                default:
                    break;
            }
        }
    }
}
