/*
 * Keeps the shared GameState in step with the current screen, its level and how many games have
 * started on it. The constructor writes the starting level with a count of 0. START_GAME only
 * counts, and each win or loss writes the level from its event together with the count so far.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.LoseGameEvent;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.WinGameEvent;
import com.games.bubble.beaver.shooter.GameState;

public final class ScreenProgressListener implements EventListener {
    /**
     * Example: two starts and then a loss at level 5 write the screen, 5 and 2.
     */
    private int startCount;

    private int level;
    private GameState.Screen screen;

    public ScreenProgressListener(final GameState.Screen screen, final int level) {
        this.startCount = 0;
        this.level = level;
        this.screen = screen;
        GameState.getInstance().set(screen, this.level, 0);
    }

    @Override
    public final void onEvent(final Object o) {
        final PooledEvent event = (PooledEvent) o;
        if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                case WIN_GAME:
                    this.level = ((WinGameEvent) event).level;
                    GameState.getInstance().set(this.screen, this.level, this.startCount);
                    break;
                case LOSE_GAME:
                    this.level = ((LoseGameEvent) event).level;
                    GameState.getInstance().set(this.screen, this.level, this.startCount);
                    break;
                case START_GAME:
                    ++this.startCount;
                    break;
                default:
                    break;
            }
        }
    }
}
