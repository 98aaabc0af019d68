/*
 * Builds the classic and puzzle screens as anonymous BaseGameScreen subclasses, each of whose
 * createGameMode wires a game to the shared event dispatcher. Both follow one pattern: create
 * listeners and actors and register them, construct the game partway through so only the listeners
 * added before it are present when its constructor gets the dispatcher, and route cross-promotion,
 * back-press and ads events through an EventRouter. They then add borders, a camera that follows
 * the game, an end panel, the router and the ads handler to the scaled group. The factory
 * parameters are captured by the anonymous classes and read only when createGameMode runs.
 */
package com.games.bubble.beaver.shooter.screens;

import com.tornefen.services.Ads;
import com.tornefen.services.PurchaseService;
import com.tornefen.util.events.AdsEventBase;
import com.tornefen.util.events.BackPressEvent;
import com.tornefen.util.events.ExitGameEvent;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.StartGameEvent;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.GameState;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.games.ClassicGame;
import com.games.bubble.beaver.shooter.games.ClassicGame2;
import com.games.bubble.beaver.shooter.games.GameMode;
import com.games.bubble.beaver.shooter.games.LevelData;
import com.games.bubble.beaver.shooter.games.PuzzleGame;
import com.games.bubble.beaver.shooter.handlers.AdsListenerFactory;
import com.games.bubble.beaver.shooter.handlers.BatchDeathCounter;
import com.games.bubble.beaver.shooter.handlers.BestScoreListener;
import com.games.bubble.beaver.shooter.handlers.BubbleEffectActor;
import com.games.bubble.beaver.shooter.handlers.ClassicAnalyticsListener;
import com.games.bubble.beaver.shooter.handlers.EventRouter;
import com.games.bubble.beaver.shooter.handlers.LevelAdsFollowUpListener;
import com.games.bubble.beaver.shooter.handlers.LevelAdsListenerFactory;
import com.games.bubble.beaver.shooter.handlers.LevelAnalyticsListener;
import com.games.bubble.beaver.shooter.handlers.ScoreListener;
import com.games.bubble.beaver.shooter.handlers.ScreenProgressListener;
import com.games.bubble.beaver.shooter.handlers.SoundEffectPlayer;
import com.games.bubble.beaver.shooter.listeners.ads.AdAwareEventHandler;
import com.games.bubble.beaver.shooter.hud.HudBorders;
import com.games.bubble.beaver.shooter.hud.LevelEndPanel;
import com.games.bubble.beaver.shooter.hud.MainMenuPanel;
import com.games.bubble.beaver.shooter.hud.SideBorders;
import com.games.bubble.beaver.shooter.popup.CrossPromotionPopup;

public final class GameModeFactory {
    /**
     * The service setting is read once, when the screen is built, and picks the class passed to
     * the base screen. levelData and newGame are kept for the later createGameMode call.
     */
    public static BaseGameScreen createClassic(final LevelData levelData, final boolean newGame) {
        return new BaseGameScreen(
                com.tornefen.services.Settings.getBoolean(Constants.CLASSIC_SETTING_KEY) ? ClassicGame.class : ClassicGame2.class, Constants.CLASSIC_VIEW_SCALE) {
            @Override
            public GameMode createGameMode(final PooledEventDispatcher<PooledEvent> eventDispatcher, final ScaledGroup scaledGroup) {
                // The banner is shown unless the ad-free purchase flag is set; a missing flag
                // reads as false, so by default it is shown. Nothing in this method hides the
                // banner when the flag is set.
                if (!Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, false)) {
                    Ads.setBannerVisible(true);
                }

                // Classic uses HudBorders, where the puzzle, arcade and floating-camera screens
                // use SideBorders.
                HudBorders hudBorderActor = new HudBorders();
                eventDispatcher.addListener(hudBorderActor);

                BubbleEffectActor bubbleEffectActor = new BubbleEffectActor();
                eventDispatcher.addListener(bubbleEffectActor);

                // Sound
                SoundEffectPlayer soundEffectPlayer = new SoundEffectPlayer();
                eventDispatcher.addListener(soundEffectPlayer);

                // Bubble death counter
                eventDispatcher.addListener(new BatchDeathCounter());

                // Running score, shown by the panel below
                ScoreListener scoreListener = new ScoreListener();
                // eventBus is set on the listener before it is registered.
                scoreListener.eventBus = eventDispatcher;
                eventDispatcher.addListener(scoreListener);

                // Game
                eventDispatcher.addListener(new ClassicAnalyticsListener());
                // The border, effect, sound, death-counter, score and analytics listeners are
                // already on the dispatcher when the game constructor receives it. The progress
                // listener and everything after it are added later.
                ClassicGame2 game = new ClassicGame2(eventDispatcher, levelData, newGame);
                // Classic records progress with a fixed level of 0, while puzzle passes its own
                // level number.
                eventDispatcher.addListener(new ScreenProgressListener(GameState.Screen.CLASSIC, 0));

                AdAwareEventHandler adsEventHandler = new AdAwareEventHandler.Builder(eventDispatcher).forGame(GameName.CLASSIC).build();
                eventDispatcher.addListener(adsEventHandler);

                // Classic uses a MainMenuPanel where the other screens use a LevelEndPanel; it is
                // registered as a listener here and added as an actor below.
                MainMenuPanel levelEnd = new MainMenuPanel(game);
                eventDispatcher.addListener(levelEnd);

                EventRouter router = new EventRouter();

                router.addListener(CrossPromotionPopup.createOpener(game, scaledGroup), StartGameEvent.class);
                router.addListener(AdsListenerFactory.createAdsListener(game, eventDispatcher, scaledGroup), BackPressEvent.class, AdsEventBase.class);
                // Exit and ads events go to LevelAdsFollowUpListener, not to the interval-based
                // level-ads listener that the puzzle screen uses.
                router.addListener(new LevelAdsFollowUpListener(), ExitGameEvent.class, AdsEventBase.class);

                eventDispatcher.addListener(router);

                // Camera
                ModeCamera modeCamera = new ModeCamera(game);
                modeCamera.addActor(bubbleEffectActor);
                modeCamera.addActor(soundEffectPlayer);
                modeCamera.addActor(game);

                // Borders are added before the camera, and the menu panel, router and ads handler
                // after it.
                scaledGroup.addActor(hudBorderActor);
                scaledGroup.addActor(modeCamera);
                scaledGroup.addActor(levelEnd);
                scaledGroup.addActor(router);
                scaledGroup.addActor(adsEventHandler);

                return game;
            }
        };
    }

    /**
     * The level number goes both to progress tracking and to the game. Puzzle and Deluxe share
     * this screen; the name picks whose progress and analytics it records.
     */
    public static BaseGameScreen createPuzzle(final GameName name, final int level) {
        // The class and scale passed here do not depend on name or level; both captured values are
        // read only inside createGameMode.
        return new BaseGameScreen(PuzzleGame.class, Constants.PUZZLE_VIEW_SCALE) {
            @Override
            public GameMode createGameMode(PooledEventDispatcher<PooledEvent> eventDispatcher, ScaledGroup scaledGroup) {
                final SideBorders hudBorderActor = new SideBorders();
                eventDispatcher.addListener(hudBorderActor);

                BubbleEffectActor bubbleEffectActor = new BubbleEffectActor();
                eventDispatcher.addListener(bubbleEffectActor);

                // Sound
                SoundEffectPlayer soundEffectPlayer = new SoundEffectPlayer();
                eventDispatcher.addListener(soundEffectPlayer);

                eventDispatcher.addListener(new BatchDeathCounter());

                // The progress listener is registered before the game is constructed, unlike
                // classic, where it is added right after the game.
                eventDispatcher.addListener(new ScreenProgressListener(GameState.Screen.PUZZLE, level));

                // forGame takes the passed name, so the Puzzle and Deluxe screens each get an ads
                // handler for their own mode.
                AdAwareEventHandler adsEventHandler = new AdAwareEventHandler.Builder(eventDispatcher).forGame(name).build();
                eventDispatcher.addListener(adsEventHandler);

                // Level analytics and best scores are recorded under the mode's full name. The
                // classic screen registers neither and uses ClassicAnalyticsListener instead.
                eventDispatcher.addListener(new LevelAnalyticsListener(name.getFullName()));
                // When the game is built, the dispatcher holds the border, effect, sound,
                // death-counter, progress, ads and analytics listeners; the best-score listener,
                // panel and router are added afterwards.
                final PuzzleGame game = new PuzzleGame(eventDispatcher, name, level);

                eventDispatcher.addListener(new BestScoreListener(GameHub.instance.progress, name.getFullName()));

                LevelEndPanel panel = new LevelEndPanel(game);
                eventDispatcher.addListener(panel);

                EventRouter router = new EventRouter();
                router.addListener(CrossPromotionPopup.createOpener(game, scaledGroup), StartGameEvent.class);
                router.addListener(AdsListenerFactory.createAdsListener(game, eventDispatcher, scaledGroup), BackPressEvent.class, AdsEventBase.class);
                // Exit and ads events reach a level-ads listener built with
                // Constants.LEVEL_AD_INTERVAL, as on the arcade screen.
                router.addListener(LevelAdsListenerFactory.createLevelAdsListener(game, Constants.LEVEL_AD_INTERVAL), ExitGameEvent.class, AdsEventBase.class);

                eventDispatcher.addListener(router);

                // Camera
                ModeCamera camera = new ModeCamera(game);
                camera.addActor(bubbleEffectActor);
                camera.addActor(soundEffectPlayer);
                camera.addActor(game);

                // Actors are added in the same order as on the classic screen, with the
                // LevelEndPanel taking the menu panel's place.
                scaledGroup.addActor(hudBorderActor);
                scaledGroup.addActor(camera);
                scaledGroup.addActor(panel);
                scaledGroup.addActor(router);
                scaledGroup.addActor(adsEventHandler);

                return game;
            }
        };
    }
}
