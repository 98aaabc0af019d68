/*
 * Reports games of the two classic modes to analytics. Each event is labelled by its source class
 * and ignored if it came from neither mode. Wins and losses bump a user property, log a simple
 * event with the difficulty and bubble size, and send a custom level event carrying the shot
 * total. A start logs an event, bumps its property and raises the stored classic game count.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.tornefen.services.Analytics;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.LevelEvent;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.CustomAnalytics;
import com.games.bubble.beaver.shooter.GameEvents;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.LevelProgress;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.events.LevelStatsEvent;
import com.games.bubble.beaver.shooter.events.ShotStatsEvent;
import com.games.bubble.beaver.shooter.games.ClassicGame;
import com.games.bubble.beaver.shooter.games.ClassicGame2;

public final class ClassicAnalyticsListener implements EventListener {
    @Override
    public final void onEvent(final Object o) {
        final PooledEvent event = (PooledEvent) o;
        // Packs the settings into two digits, with difficulty ordinal plus one as the tens and
        // bubble size ordinal plus one as the units: difficulty ordinal 1 with bubble size ordinal
        // 0 gives 21.
        final int levelCode = (Settings.getDifficulty().ordinal() + 1) * 10 + (Settings.getBubbleSize().ordinal() + 1);
        String label;
        // The source is compared against the class objects themselves. ClassicGame is labelled
        // "Crosshair" and ClassicGame2 "Classic".
        if (event.source == ClassicGame.class) {
            label = "Crosshair";
        } else {
            if (event.source != ClassicGame2.class) {
                // Events whose source is neither classic mode stop here, before their type is
                // examined.
                return;
            }
            label = "Classic";
        }
        if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                case WIN_GAME: {
                    GameEvents.incrementProperty(Analytics.UserProperty.WIN_CLASSIC);
                    Analytics.logEvent(label + " Won", Settings.getDifficulty().toString(), Settings.getBubbleSize().toString(), 0L);
                    // WIN_GAME must arrive as a LevelStatsEvent and LOSE_GAME as a ShotStatsEvent.
                    // Both are read only through LevelEvent, for shotTotal.
                    final LevelEvent result = (LevelStatsEvent) event;
                    // The level event takes the game id from Assets.gameInfo and passes the packed
                    // settings code as its last argument.
                    final CustomAnalytics.LevelEvent levelEvent = new CustomAnalytics.LevelEvent("win", Assets.gameInfo.id, label, levelCode);
                    levelEvent.addParam("shots", CustomAnalytics.LevelEvent.ParamType.CONTINUOUS, result.shotTotal);
                    CustomAnalytics.send(levelEvent);
                    break;
                }
                case LOSE_GAME: {
                    GameEvents.incrementProperty(Analytics.UserProperty.LOSE_CLASSIC);
                    Analytics.logEvent(label + " Lost", Settings.getDifficulty().toString(), Settings.getBubbleSize().toString(), 0L);
                    final LevelEvent result = (ShotStatsEvent) event;
                    final CustomAnalytics.LevelEvent levelEvent = new CustomAnalytics.LevelEvent("lose", Assets.gameInfo.id, label, levelCode);
                    levelEvent.addParam("shots", CustomAnalytics.LevelEvent.ParamType.CONTINUOUS, result.shotTotal);
                    CustomAnalytics.send(levelEvent);
                    break;
                }
                case START_GAME: {
                    Analytics.logEvent(label + " Begin", Settings.getDifficulty().toString(), Settings.getBubbleSize().toString(), 0L);
                    // The property is incremented before it is read below, so the maximum already
                    // counts this start.
                    GameEvents.incrementProperty(Analytics.UserProperty.NEW_GAME_CLASSIC);
                    final LevelProgress.Record record = GameHub.instance.progress.get(GameName.CLASSIC.getFullName());
                    // The stored count never goes down and never lags the property: a value of 4
                    // with a property of 7 becomes 7, and a value of 9 with a property of 7
                    // becomes 10.
                    record.value = Math.max(record.value + 1, GameEvents.getProperty(Analytics.UserProperty.NEW_GAME_CLASSIC));
                    LevelProgress.save(GameName.CLASSIC.getFullName(), record);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
