/*
 * Builds a listener that, after a level exits and any ad is done, either returns to the game
 * mode's screen or shows a rate screen in front of it. It follows the same arm-and-wait scheme as
 * LevelAdsFollowUpListener: an ExitGameEvent arms it and records the exit value as the level
 * index, and ads events clear the wait. The level index then chooses the destination.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.Gdx;
import com.tornefen.util.events.AdsEventType;
import com.tornefen.util.events.AdsTypedEvent;
import com.tornefen.util.events.Event;
import com.tornefen.util.events.ExitGameEvent;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.games.BaseGameMode;
import com.games.bubble.beaver.shooter.listeners.ads.AdAwareEventHandler;
import com.games.bubble.beaver.shooter.screens.RateScreen;

public final class LevelAdsListenerFactory {
    /**
     * interval must not be zero, since the level index is taken modulo it.
     */
    public static EventRouter.Listener createLevelAdsListener(final BaseGameMode gameMode, final int interval) {
        return new EventRouter.Listener() {
            private int levelIndex;
            private boolean levelStarted = false;
            private boolean adShowing = false;
            private boolean adPending = true;

            @Override
            public final void onEvent(final Event event) {
                if (event instanceof ExitGameEvent) {
                    this.levelStarted = true;
                    this.adPending = !AdAwareEventHandler.isAdsSuppressed();
                    // When the exit came from the back-press listener in this document, this is
                    // the mode's level or Constants.EXIT_VALUE.
                    this.levelIndex = ((ExitGameEvent) event).value;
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
                    this.levelStarted = false;
                    // Example with interval 5: level 10 goes to the rate screen and level 7 goes
                    // straight back to the game screen; level 0 also counts as a multiple.
                    if (this.levelIndex % interval == 0) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public final void run() {
                                GameHub.instance.setScreen(new RateScreen(gameMode.getScreen()));
                            }
                        });
                    } else {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public final void run() {
                                GameHub.instance.setScreen(gameMode.getScreen());
                            }
                        });
                    }
                }
            }
        };
    }
}
