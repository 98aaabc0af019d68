/*
 * Turns game events into analytics reports: a popper dead end logs a level loss, a game win logs
 * the win and a level completion, and a game start logs a start entry. Wins and losses go both to
 * the Analytics service and to CustomAnalytics as a LevelEvent carrying score, moves and undo
 * sprees. Loss reports are throttled through lastLoseTime, the only state kept from one event to
 * the next.
 */
package com.games.bubble.beaver.shooter.popper;

import com.tornefen.popper.events.LevelLostEvent;
import com.tornefen.popper.events.PopperEventType;
import com.tornefen.popper.events.LevelWonEvent;
import com.tornefen.services.Analytics;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.ValueEvent;
import com.games.bubble.beaver.shooter.CustomAnalytics;

public final class AnalyticsEventListener implements EventListener {
    /**
     * Prefix for every Analytics event name; the win event uses it with nothing appended.
     */
    String levelName;
    /**
     * Starts at zero so the first dead end is always reported, because the minutes counted from
     * the epoch are far above the threshold.
     */
    private long lastLoseTime = 0L;

    public AnalyticsEventListener(String levelName) {
        this.levelName = levelName;
    }

    @Override
    public final void onEvent(Object o) {
        // Every object delivered here must be a PooledEvent or this cast throws
        // ClassCastException.
        PooledEvent event = (PooledEvent)o;
        if (event.getType() instanceof PopperEventType) {
            PopperEventType type = (PopperEventType)event.getType();
            switch(type) {
                case REACH_DEAD_END:
                    long now = System.currentTimeMillis();
                    long period = (now - this.lastLoseTime) / 1000L / 60L;
                    // Whole minutes since the last reported loss
                    if (period > 0.6D) {
                        // A REACH_DEAD_END event must be a LevelLostEvent, or this cast throws
                        // ClassCastException.
                        LevelLostEvent lostEvent = (LevelLostEvent)event;
                        Analytics.logEvent(this.levelName + " Lost", lostEvent.level + "", Integer.toString(lostEvent.moves), Long.valueOf(lostEvent.score));
                        CustomAnalytics.LevelEvent levelEvent = new CustomAnalytics.LevelEvent("lose", "1", this.levelName, lostEvent.level);
                        levelEvent.addParam("score", CustomAnalytics.LevelEvent.ParamType.CONTINUOUS, lostEvent.score);
                        levelEvent.addParam("moves", CustomAnalytics.LevelEvent.ParamType.DISCRETE, lostEvent.moves);
                        levelEvent.addParam("undo_sprees", CustomAnalytics.LevelEvent.ParamType.DISCRETE, lostEvent.undoSprees);
                        CustomAnalytics.send(levelEvent);
                        // Updated only when a report is sent, so dead ends within a minute of the
                        // last sent report are all dropped.
                        this.lastLoseTime = System.currentTimeMillis();
                    }
                    break;
                default:
                    break;
            }
        }

        // A separate if rather than an else-if, so each event is checked against both type
        // families.
        if (event.getType() instanceof GameEventType) {
            GameEventType type = (GameEventType)event.getType();
            switch(type) {
                case WIN_GAME: {
                    // A WIN_GAME event must be a LevelWonEvent, and a START_GAME event below must
                    // be a ValueEvent.
                    LevelWonEvent wonEvent = (LevelWonEvent)event;
                    Analytics.logEvent(this.levelName + "", wonEvent.level + "", Integer.toString(wonEvent.moves), Long.valueOf(wonEvent.score));
                    Analytics.logLevelComplete(this.levelName, wonEvent.level);
                    CustomAnalytics.LevelEvent levelEvent = new CustomAnalytics.LevelEvent("win", "1", this.levelName, wonEvent.level);
                    levelEvent.addParam("score", CustomAnalytics.LevelEvent.ParamType.CONTINUOUS, wonEvent.score);
                    levelEvent.addParam("moves", CustomAnalytics.LevelEvent.ParamType.DISCRETE, wonEvent.moves);
                    levelEvent.addParam("undo_sprees", CustomAnalytics.LevelEvent.ParamType.DISCRETE, wonEvent.undoSprees);
                    CustomAnalytics.send(levelEvent);
                    break;
                }
                case START_GAME: {
                    ValueEvent startEvent = (ValueEvent)event;
                    Analytics.logEvent(this.levelName + " Start", startEvent.value + "", "", Long.valueOf(0L));
                    break;
                }
                default:
                    break;
            }
        }

    }
}
