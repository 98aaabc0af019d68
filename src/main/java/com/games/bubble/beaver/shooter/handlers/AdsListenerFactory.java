/*
 * Builds an EventRouter listener that turns a back press into one of three actions: hiding the top
 * popup, opening a pause dialog, or dispatching an exit event. The listener keeps one flag, set by
 * ads events, that makes it ignore back presses while an ad is processing. The anonymous class
 * captures the game mode, dispatcher and group. The group receives any pause dialog created, and
 * the dispatcher carries the exit event.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.tornefen.util.events.AdsEventType;
import com.tornefen.util.events.BackPressEvent;
import com.tornefen.util.events.Event;
import com.tornefen.util.events.ExitGameEvent;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.games.BaseGameMode;
import com.games.bubble.beaver.shooter.games.GameMode;
import com.games.bubble.beaver.shooter.popup.PauseDialog;
import com.games.bubble.beaver.shooter.popup.Popup;
import com.games.bubble.beaver.shooter.popup.PopupManager;

public final class AdsListenerFactory {
    public static EventRouter.Listener createAdsListener(final GameMode gameMode, final PooledEventDispatcher<PooledEvent> pooledEventDispatcher, final Group group) {
        return new EventRouter.Listener() {
            // True from a PROCESSING ads event until the next ads event of any other type; it
            // starts false, so back presses work before any ad has run.
            private boolean adProcessing = false;

            @Override
            public final void onEvent(final Event event) {
                if (event.getType() instanceof AdsEventType) {
                    switch ((AdsEventType) event.getType()) {
                        case PROCESSING:
                            this.adProcessing = true;
                            break;
                        default:
                            this.adProcessing = false;
                            break;
                    }
                }
                if (event instanceof BackPressEvent && !this.adProcessing) {
                    final PopupManager popupManager = PopupManager.getInstance();
                    int popupsClosed;
                    // The top entry is popped whether or not it is showing, so a popup that is
                    // already hidden is discarded and the press falls through to the pause or exit
                    // step.
                    Popup popup;
                    // a back press first closes the topmost visible popup
                    if (popupManager.popups.size > 0 && (popup = popupManager.popups.pop()).isShowing()) {
                        popup.hide();
                        // popupsClosed records that this press was used up by closing a popup.
                        popupsClosed = 1;
                    } else {
                        popupsClosed = 0;
                    }
                    if (popupsClosed == 0) {
                        // Constants.showPauseDialog decides between pausing in place and leaving
                        // the game; each press builds a fresh PauseDialog and adds it to the group
                        // before PopupManager shows it.
                        if (Constants.showPauseDialog) {
                            final PauseDialog pauseDialog = new PauseDialog(gameMode, pooledEventDispatcher);
                            group.addActor(pauseDialog);
                            PopupManager.show(pauseDialog);
                        } else {
                            final ExitGameEvent exitGameEvent = PooledEvent.obtain(ExitGameEvent.class);
                            // The value stays -1 unless the mode is a BaseGameMode, in which case
                            // its level is sent.
                            exitGameEvent.value = Constants.EXIT_VALUE;
                            if (gameMode instanceof BaseGameMode) {
                                exitGameEvent.value = ((BaseGameMode) gameMode).getLevel();
                            }
                            pooledEventDispatcher.dispatch(exitGameEvent);
                        }
                    }
                }
            }
        };
    }
}
