/*
 * Listens to game events, keeps only exit, win, lose and restart, and passes those to onGameEvent.
 * The Builder supplies an onGameEvent that decides whether to report a skip, or to load an
 * interstitial ad and show it after a delay while a timeout task runs against it. A purchased
 * ad-free item, an exit that is not sent on, and a short interval that is not ready each lead to a
 * skip report; a restart leads to nothing. Every outcome goes out as an Ads event through the
 * handler's dispatcher. The static adsSuppressed flag, which the timeout sets, is shared by all
 * handlers and silences most later reports.
 */
package com.games.bubble.beaver.shooter.listeners.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;
import com.games.bubble.beaver.shooter.ads.interval.AdPolicyFactory;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;
import com.tornefen.services.Ads;
import com.tornefen.services.Breadcrumbs;
import com.tornefen.services.PurchaseService;
import com.tornefen.util.events.AdsFailedEvent;
import com.tornefen.util.events.AdsNoFillEvent;
import com.tornefen.util.events.AdsProcessingEvent;
import com.tornefen.util.events.AdsShowedEvent;
import com.tornefen.util.events.AdsSkippedEvent;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.TypedEvent;

public abstract class AdAwareEventHandler extends Group implements
        EventListener {

    /**
     * Starts true and is set false by each shown ad; nothing in this class sets it back.
     */
    protected boolean adAvailable = true;

    /**
     * Static, so every handler sees the same value. The timeout task sets it true and nothing in
     * this class clears it. Once it is set, every report checked against it stops and the show
     * delay drops to 0.
     */
    static boolean adsSuppressed = false;

    /**
     * Stays null until Builder.forGame copies the dispatcher in. Every callback in the built
     * handler dispatches through this field.
     */
    protected PooledEventDispatcher<PooledEvent> eventSink = null;

    public static boolean isAdsSuppressed() {
        return adsSuppressed;
    }

    @Override
    public void onEvent(Object event) {
        handleGameEvent((PooledEvent) event);
    }

    /**
     * Events whose type is not a GameEventType, and game events other than the four listed, are
     * dropped here and never reach onGameEvent.
     */
    public final void handleGameEvent(PooledEvent event) {
        if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                case EXIT_GAME:
                case WIN_GAME:
                case LOSE_GAME:
                case RESTART:
                    onGameEvent(event);
                    break;
            }
        }
    }

    /**
     * Called only through handleGameEvent, so implementations receive only exit, win, lose and
     * restart events.
     */
    public abstract void onGameEvent(PooledEvent event);

    /**
     * Call forGame before build. Calling build alone returns a handler that ignores every event
     * and has no dispatcher.
     */
    public final static class Builder {

        protected GameName gameName;

        /**
         * Filled by forGame, or by build if forGame was not called. build returns this same
         * instance on each call.
         */
        protected AdAwareEventHandler handler = null;

        private PooledEventDispatcher<PooledEvent> eventSink = null;

        /**
         * The dispatcher is held here and reaches the handler only when forGame copies it over.
         */
        public Builder(PooledEventDispatcher<PooledEvent> eventSink) {
            this.eventSink = eventSink;
        }

        /**
         * The switch has only a default branch, so every game gets the same kind of handler, and a
         * second call replaces the first handler. The handler captures the game and creates its ad
         * policy from it at each decision.
         */
        public final Builder forGame(GameName game) {
            gameName = game;

            switch (game) {
            default:
                handler = new AdAwareEventHandler() {

                    // True from a successful load until the show succeeds or fails. The timeout
                    // reads it to choose between a failure report and a no-fill report.
                    private boolean loadedNotShown;

                    // Seconds before the timeout task fires; the value also appears in the
                    // recorded error message.
                    private long timeoutSecs = 6;

                    @Override
                    public final void onEvent(Object event) {
                        super.handleGameEvent((PooledEvent) event);
                    }

                    @Override
                    public final void onGameEvent(PooledEvent event) {
                        // With the ad-free item bought, each of the four events, restart included,
                        // yields a skip report with value -1 and no ad.
                        if (Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, false)) {
                            if (!AdAwareEventHandler.adsSuppressed) {
                                // postRunnable runs the dispatch on the application thread at a
                                // later frame, not inside the current listener call.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdsSkippedEvent ev = PooledEvent.obtain(AdsSkippedEvent.class);

                                        ev.value = -1;
                                        ev.label = "NONE";
                                        ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                        eventSink.dispatch(ev);
                                    }
                                });
                            }
                        } else if (event instanceof TypedEvent) {
                            // The policy sees every TypedEvent here, before the type switch, so
                            // restarts and exits that get skipped reach it too.
                            AdPolicyFactory.createPolicy(game).attachEvents(event);

                            if (event.getType() instanceof GameEventType) {
                                switch ((GameEventType) event.getType()) {
                                case EXIT_GAME:
                                    // When EXIT_SKIPS_ADS is set and the value is not EXIT_VALUE,
                                    // exit goes on to the due check below like a win or loss, where
                                    // the policy's allowOnExit may let an ad show. Otherwise it
                                    // reports a skip and shows no ad.
                                    if (((TypedEvent) event).getValue() != Constants.EXIT_VALUE
                                            && Constants.EXIT_SKIPS_ADS) {
                                        break;
                                    }
                                    // Reached when the value equals EXIT_VALUE or when
                                    // EXIT_SKIPS_ADS is false.
                                    if (!AdAwareEventHandler.adsSuppressed) {
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                AdsSkippedEvent ev = PooledEvent.obtain(AdsSkippedEvent.class);

                                                ev.value = ((TypedEvent) event).getValue();
                                                ev.label = "NONE";
                                                ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                eventSink.dispatch(ev);
                                            }
                                        });
                                    }
                                    return;
                                case WIN_GAME:
                                case LOSE_GAME:
                                    break;
                                // Restarts and any other game event end here with no report.
                                default:
                                    return;
                                }

                                // If the short interval is not ready, the else branch below posts
                                // a skip report and nothing is loaded.
                                if (AdPolicyFactory.createPolicy(game).isShortIntervalReady()) {
                                    // Scheduled before the load, so it runs whatever the ad
                                    // service does. Unless a callback cancels it within
                                    // timeoutSecs, it reports failure or no fill, sets
                                    // adsSuppressed and records an error. Its own reports are not
                                    // checked against adsSuppressed.
                                    final Timer.Task timeoutTask = Timer
                                            .schedule(new Timer.Task() {
                                                @Override
                                                public void run() {
                                                    if (loadedNotShown) {
                                                        loadedNotShown = false;
                                                        AdsFailedEvent ev = PooledEvent.obtain(AdsFailedEvent.class);

                                                        ev.value = ((TypedEvent) event).getValue();
                                                        ev.label = "ALL";
                                                        ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                        eventSink.dispatch(ev);
                                                    } else {
                                                        AdsNoFillEvent ev = PooledEvent.obtain(AdsNoFillEvent.class);

                                                        ev.value = ((TypedEvent) event).getValue();
                                                        ev.label = "ALL";
                                                        ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                        eventSink.dispatch(ev);
                                                    }

                                                    // Set after the report, so this timeout's own report
                                                    // still goes out. Later processing, shown, failed,
                                                    // no-fill and skip reports from any handler are
                                                    // silenced, and later shows run with no delay.
                                                    AdAwareEventHandler.adsSuppressed = true;

                                                    // Recorded as an error without being thrown; with
                                                    // the default timeout the message reads "Ad
                                                    // Processing Timeout 6 secs".
                                                    Breadcrumbs.recordError(
                                                            new Exception(
                                                                    "Ad Processing Timeout "
                                                                            + timeoutSecs
                                                                            + " secs"));
                                                }
                                            }, timeoutSecs);

                                    // Both branches behave the same, except that this one uses
                                    // FILTERED_PLACEMENTS and also marks a filtered ad as shown.
                                    // The other branch uses PLACEMENTS and never calls
                                    // markLongShown.
                                    if (AdPolicyFactory.createPolicy(game).isLongIntervalReady()) {
                                        // onLoaded waits AD_DELAY_SECS, or 0 once ads are
                                        // suppressed, before it calls Ads.show with the callback
                                        // that handles shown and failed.
                                        Ads.load(new Ads.Callback() {
                                            @Override
                                            public void onLoaded(final String placement) {
                                                super.onLoaded(placement);

                                                // Tells a pending timeout that a load succeeded, so
                                                // it reports failure rather than no fill if the show
                                                // has not finished by then.
                                                loadedNotShown = true;

                                                if (!AdAwareEventHandler.adsSuppressed) {
                                                    // Announces the loaded ad to listeners before the
                                                    // delayed show begins.
                                                    AdsProcessingEvent ev = PooledEvent.obtain(AdsProcessingEvent.class);

                                                    ev.value = ((TypedEvent) event).getValue();
                                                    ev.label = "ALL";
                                                    ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                    eventSink.dispatch(ev);
                                                }

                                                float delay = AdAwareEventHandler.adsSuppressed ? 0
                                                        : Constants.AD_DELAY_SECS;

                                                // The show request runs on the libGDX Timer after
                                                // the delay, not directly inside the load callback.
                                                Timer.schedule(new Timer.Task() {
                                                    @Override
                                                    public void run() {
                                                        Ads.show(new Ads.Callback() {
                                                            @Override
                                                            public void onShown(final String placement) {
                                                                super.onShown(placement);

                                                                // Every shown ad restarts the short interval. The
                                                                // loop below restarts the long interval only when
                                                                // the placement appears in FILTERED_PLACEMENTS, and
                                                                // stops at the first match.
                                                                AdPolicyFactory.createPolicy(game).markShortShown();

                                                                for (String filteredPlacement : Constants.FILTERED_PLACEMENTS) {
                                                                    if (placement.equals(filteredPlacement)) {
                                                                        AdPolicyFactory.createPolicy(game).markLongShown();
                                                                        break;
                                                                    }
                                                                }

                                                                adAvailable = false;

                                                                loadedNotShown = false;

                                                                // Cancelling stops the pending timeout from later
                                                                // reporting this shown ad as a failure and setting
                                                                // adsSuppressed.
                                                                if (timeoutTask != null) {
                                                                    timeoutTask.cancel();
                                                                }

                                                                if (!AdAwareEventHandler.adsSuppressed) {
                                                                    AdsShowedEvent ev = PooledEvent.obtain(AdsShowedEvent.class);

                                                                    ev.value = ((TypedEvent) event).getValue();
                                                                    ev.label = placement;
                                                                    // The label ends as the interstitial type name,
                                                                    // because that assignment comes after the placement.
                                                                    ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                                    eventSink.dispatch(ev);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailed(final String placement) {
                                                                // Clearing the flag and cancelling the timeout leave
                                                                // this failure report as the only outcome of the
                                                                // attempt.
                                                                loadedNotShown = false;

                                                                if (timeoutTask != null) {
                                                                    timeoutTask.cancel();
                                                                }

                                                                if (!AdAwareEventHandler.adsSuppressed) {
                                                                    AdsFailedEvent ev = PooledEvent.obtain(AdsFailedEvent.class);

                                                                    ev.value = ((TypedEvent) event).getValue();
                                                                    ev.label = placement;
                                                                    ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                                    eventSink.dispatch(ev);
                                                                }
                                                            }
                                                        }, Constants.FILTERED_PLACEMENTS);
                                                    }
                                                }, delay);
                                            }

                                            @Override
                                            public void onFailed(final String placement) {
                                                // A failed load leaves loadedNotShown as it was, so
                                                // a timeout that has already fired is unaffected,
                                                // and reports no fill.
                                                if (timeoutTask != null) {
                                                    timeoutTask.cancel();
                                                }

                                                if (!AdAwareEventHandler.adsSuppressed) {
                                                    AdsNoFillEvent ev = PooledEvent.obtain(AdsNoFillEvent.class);

                                                    ev.value = ((TypedEvent) event).getValue();
                                                    ev.label = placement;
                                                    ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                    eventSink.dispatch(ev);
                                                }
                                            }
                                        }, Constants.FILTERED_PLACEMENTS);
                                    } else {
                                        // Same flow as the branch above, with PLACEMENTS for both
                                        // the load and the show.
                                        Ads.load(new Ads.Callback() {
                                            @Override
                                            public void onLoaded(final String placement) {
                                                super.onLoaded(placement);

                                                loadedNotShown = true;

                                                if (!AdAwareEventHandler.adsSuppressed) {
                                                    AdsProcessingEvent ev = PooledEvent.obtain(AdsProcessingEvent.class);

                                                    ev.value = ((TypedEvent) event).getValue();
                                                    ev.label = "ALL";
                                                    ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                    eventSink.dispatch(ev);
                                                }

                                                float delay = AdAwareEventHandler.adsSuppressed ? 0
                                                        : Constants.AD_DELAY_SECS;

                                                Timer.schedule(new Timer.Task() {
                                                    @Override
                                                    public void run() {
                                                        Ads.show(new Ads.Callback() {
                                                            @Override
                                                            public void onShown(final String placement) {
                                                                super.onShown(placement);

                                                                // Only the short interval is marked here; the long
                                                                // interval is left as it is.
                                                                AdPolicyFactory.createPolicy(game).markShortShown();

                                                                adAvailable = false;

                                                                loadedNotShown = false;

                                                                // Same cancellation as in the filtered branch, so
                                                                // the timeout cannot overwrite a successful show.
                                                                if (timeoutTask != null) {
                                                                    timeoutTask.cancel();
                                                                }

                                                                if (!AdAwareEventHandler.adsSuppressed) {
                                                                    AdsShowedEvent ev = PooledEvent.obtain(AdsShowedEvent.class);

                                                                    ev.value = ((TypedEvent) event).getValue();
                                                                    ev.label = placement;
                                                                    ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                                    eventSink.dispatch(ev);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailed(final String placement) {
                                                                // The show failed after a load: the flag is cleared
                                                                // before the report so a racing timeout falls back
                                                                // to no fill.
                                                                loadedNotShown = false;

                                                                if (timeoutTask != null) {
                                                                    timeoutTask.cancel();
                                                                }

                                                                if (!AdAwareEventHandler.adsSuppressed) {
                                                                    AdsFailedEvent ev = PooledEvent.obtain(AdsFailedEvent.class);

                                                                    ev.value = ((TypedEvent) event).getValue();
                                                                    ev.label = placement;
                                                                    ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                                    eventSink.dispatch(ev);
                                                                }
                                                            }
                                                        }, Constants.PLACEMENTS);
                                                    }
                                                }, delay);
                                            }

                                            @Override
                                            public void onFailed(final String placement) {
                                                // The load itself failed, so there is nothing to
                                                // show and the pending timeout is dropped.
                                                if (timeoutTask != null) {
                                                    timeoutTask.cancel();
                                                }

                                                if (!AdAwareEventHandler.adsSuppressed) {
                                                    AdsNoFillEvent ev = PooledEvent.obtain(AdsNoFillEvent.class);

                                                    ev.value = ((TypedEvent) event).getValue();
                                                    ev.label = placement;
                                                    ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                    eventSink.dispatch(ev);
                                                }
                                            }
                                        }, Constants.PLACEMENTS);
                                    }
                                } else {
                                    // The skip report carries the event's value and is posted for
                                    // a later frame, like the other skips.
                                    if (!AdAwareEventHandler.adsSuppressed) {
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                AdsSkippedEvent ev = PooledEvent.obtain(AdsSkippedEvent.class);

                                                ev.value = ((TypedEvent) event).getValue();
                                                ev.label = "NONE";
                                                ev.label = com.tornefen.services.Ads.AdsType.INTERSTITIAL.name();
                                                eventSink.dispatch(ev);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                };

                break;
            }

            // The callbacks above read the handler's inherited eventSink field, not the builder's,
            // so this copy must be made before the handler receives any events.
            handler.eventSink = eventSink;

            return this;
        }

        /**
         * Creates an instance of the configured handler.
         * Will create an "empty" handler if one has not been provided via #forGame.
         *
         * @return the configured handler
         */
        public final AdAwareEventHandler build() {
            // Returns the handler from forGame if there is one. Otherwise it creates the no-op
            // handler once and keeps it, so repeated builds return the same instance.
            if (handler == null) {
                // build an empty object, onGameEvent is a no-op.
                handler = new AdAwareEventHandler() {
                    @Override
                    public void onEvent(Object event) {
                        // Still filters through handleGameEvent, but the onGameEvent below drops
                        // everything, so no Ads events are ever dispatched.
                        super.handleGameEvent((PooledEvent) event);
                    }

                    @Override
                    public void onGameEvent(PooledEvent event) {
                    }
                };
            }

            return handler;
        }
    }
}
