/*
 * Applies a view scale for the life of a game: the constructor sets it at once, and an EXIT_GAME
 * event restores the default through ViewScale.resetScale. Other events are ignored.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.screens.ViewScale;

public final class ExitListener implements EventListener {
    public ExitListener(final float scaleFactor) {
        ViewScale.setScale(scaleFactor);
    }

    @Override
    public final void onEvent(final Object o) {
        final PooledEvent event = (PooledEvent) o;
        if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                case EXIT_GAME:
                    ViewScale.resetScale();
                    break;
                default:
                    break;
            }
        }
    }
}
