/*
 * Returns to the main menu after a game exits, but only once any ad has finished. An ExitGameEvent
 * arms the switch, and ads events track whether an ad is showing or still owed. The switch is
 * posted on the first event where neither holds.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.Gdx;
import com.tornefen.util.events.AdsEventType;
import com.tornefen.util.events.AdsTypedEvent;
import com.tornefen.util.events.Event;
import com.tornefen.util.events.ExitGameEvent;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.listeners.ads.AdAwareEventHandler;
import com.games.bubble.beaver.shooter.screens.MainMenuScreen;

public final class LevelAdsFollowUpListener implements EventRouter.Listener {
    private boolean levelStarted = false;
    private boolean adShowing = false;
    private boolean adPending = true;

    @Override
    public final void onEvent(final Event event) {
        if (event instanceof ExitGameEvent) {
            this.levelStarted = true;
            // When ads are suppressed nothing is owed, so the switch happens on this same exit
            // event unless an ad is already showing.
            this.adPending = !AdAwareEventHandler.isAdsSuppressed();
        }
        if (event instanceof AdsTypedEvent) {
            switch ((AdsEventType) event.getType()) {
                case PROCESSING:
                    this.adShowing = true;
                    break;
                case SHOWED:
                case SKIPPED:
                case FAILED:
                case NO_FILL:
                    this.adShowing = false;
                    this.adPending = false;
                    break;
                default:
                    break;
            }
        }
        if (this.levelStarted && !this.adShowing && !this.adPending) {
            // Clearing the flag first makes the switch happen once per exit; postRunnable defers
            // it to the render thread.
            this.levelStarted = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public final void run() {
                    GameHub.instance.setScreen(new MainMenuScreen());
                }
            });
        }
    }
}
