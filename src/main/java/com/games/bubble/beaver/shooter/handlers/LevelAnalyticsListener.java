/*
 * Sends per-level analytics for one named mode. Wins and losses each log a simple event labelled
 * with the mode name, the level, the roof moves and the shot total, then send a custom level event
 * with four stats. A win also reports level completion, and a start logs the start event's value.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.tornefen.services.Analytics;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.StartGameEvent;
import com.tornefen.util.events.ValueEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.CustomAnalytics;
import com.games.bubble.beaver.shooter.events.LevelStatsEvent;
import com.games.bubble.beaver.shooter.events.ShotStatsEvent;

public final class LevelAnalyticsListener implements EventListener {
    /**
     * Prefix for every logged event name, also used as the name on custom level events.
     */
    String levelName;

    @Override
    public final void onEvent(final Object o) {
        final PooledEvent event = (PooledEvent) o;
        if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                case WIN_GAME: {
                    // WIN_GAME must arrive as a LevelStatsEvent, LOSE_GAME as a ShotStatsEvent and
                    // START_GAME as a StartGameEvent; any other class throws ClassCastException at
                    // these casts.
                    final LevelStatsEvent stats = (LevelStatsEvent) event;
                    // The level is turned into a string by concatenating it with an empty string,
                    // and the shot total goes in as the numeric last argument.
                    Analytics.logEvent(levelName + " Won", "" + stats.level, Integer.toString(stats.roofMoves), stats.shotTotal);
                    Analytics.logLevelComplete(levelName, stats.level);
                    final CustomAnalytics.LevelEvent levelEvent = new CustomAnalytics.LevelEvent("win", Assets.gameInfo.id, levelName, stats.level);
                    // Shots and roof moves are sent as DISCRETE parameters and pops and falls as
                    // CONTINUOUS ones; the lose branch below sends the same four.
                    levelEvent.addParam("shots", CustomAnalytics.LevelEvent.ParamType.DISCRETE, stats.shotTotal);
                    levelEvent.addParam("roof_moves", CustomAnalytics.LevelEvent.ParamType.DISCRETE, stats.roofMoves);
                    levelEvent.addParam("pops", CustomAnalytics.LevelEvent.ParamType.CONTINUOUS, stats.popped);
                    levelEvent.addParam("falls", CustomAnalytics.LevelEvent.ParamType.CONTINUOUS, stats.dropped);
                    CustomAnalytics.send(levelEvent);
                    break;
                }
                case LOSE_GAME: {
                    final ShotStatsEvent stats = (ShotStatsEvent) event;
                    Analytics.logEvent(levelName + " Lost", "" + stats.level, Integer.toString(stats.roofMoves), stats.shotTotal);
                    final CustomAnalytics.LevelEvent levelEvent = new CustomAnalytics.LevelEvent("lose", Assets.gameInfo.id, levelName, stats.level);
                    levelEvent.addParam("shots", CustomAnalytics.LevelEvent.ParamType.DISCRETE, stats.shotTotal);
                    levelEvent.addParam("roof_moves", CustomAnalytics.LevelEvent.ParamType.DISCRETE, stats.roofMoves);
                    levelEvent.addParam("pops", CustomAnalytics.LevelEvent.ParamType.CONTINUOUS, stats.popped);
                    levelEvent.addParam("falls", CustomAnalytics.LevelEvent.ParamType.CONTINUOUS, stats.dropped);
                    CustomAnalytics.send(levelEvent);
                    break;
                }
                case START_GAME: {
                    final ValueEvent startEvent = (StartGameEvent) event;
                    // A start carries no stats, so the third argument is empty and the count is 0.
                    Analytics.logEvent(levelName + " Start", "" + startEvent.value, "", 0L);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public LevelAnalyticsListener(final String levelName) {
        this.levelName = levelName;
    }
}
