/*
 * Builds the arcade screen for one numbered level. The constructor stores the level statically
 * through withLevel, and createGameMode then wires an ArcadeGameMode to the event dispatcher it is
 * given. Border, bubble-effect, sound, death-counter, analytics, progress, best-score and ads
 * listeners go straight onto the dispatcher. An EventRouter pairs three more listeners with the
 * event classes listed for each. The resulting actors are then placed in the scaled group, with
 * the game, effects and sound inside a camera that follows the game.
 */
package com.games.bubble.beaver.shooter.screens;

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
import com.games.bubble.beaver.shooter.games.ArcadeGameMode;
import com.games.bubble.beaver.shooter.games.GameMode;
import com.games.bubble.beaver.shooter.handlers.AdsListenerFactory;
import com.games.bubble.beaver.shooter.handlers.BatchDeathCounter;
import com.games.bubble.beaver.shooter.handlers.BestScoreListener;
import com.games.bubble.beaver.shooter.handlers.BubbleEffectActor;
import com.games.bubble.beaver.shooter.handlers.EventRouter;
import com.games.bubble.beaver.shooter.handlers.LevelAdsListenerFactory;
import com.games.bubble.beaver.shooter.handlers.LevelAnalyticsListener;
import com.games.bubble.beaver.shooter.handlers.ScreenProgressListener;
import com.games.bubble.beaver.shooter.handlers.SoundEffectPlayer;
import com.games.bubble.beaver.shooter.listeners.ads.AdAwareEventHandler;
import com.games.bubble.beaver.shooter.hud.LevelEndPanel;
import com.games.bubble.beaver.shooter.hud.SideBorders;
import com.games.bubble.beaver.shooter.popup.CrossPromotionPopup;

/**
 * Arcade screen for one level. levelData and scaleFactor go to the base screen, and level goes to
 * the game and the progress listener.
 */
final class ArcadeModeScreen extends BaseGameScreen {
    /**
     * Static, because the base constructor calls createGameMode, which reads it, before a field of
     * this screen could be set.
     */
    static int level;

    ArcadeModeScreen(Object levelData, float scaleFactor, int level) {
        // withLevel runs while the super arguments are evaluated, so the static level is written
        // before the super call itself executes; Java allows no statement ahead of super().
        super(withLevel(levelData, level), scaleFactor);
    }

    /**
     * Returns levelData unchanged; storing level is its only effect.
     */
    private static Object withLevel(Object levelData, int level) {
        ArcadeModeScreen.level = level;
        return levelData;
    }

    @Override
    public GameMode createGameMode(PooledEventDispatcher<PooledEvent> eventDispatcher,
                                   ScaledGroup scaledGroup) {
        SideBorders hudBorderActor = new SideBorders();
        eventDispatcher.addListener(hudBorderActor);

        BubbleEffectActor bubbleEffectActor = new BubbleEffectActor();
        eventDispatcher.addListener(bubbleEffectActor);

        SoundEffectPlayer soundEffectPlayer = new SoundEffectPlayer();
        eventDispatcher.addListener(soundEffectPlayer);

        // The border, effect, sound and death-counter listeners are registered before the game is
        // constructed, so they are already on the dispatcher when ArcadeGameMode receives it.
        eventDispatcher.addListener(new BatchDeathCounter());
        ArcadeGameMode game = new ArcadeGameMode(eventDispatcher, level);

        // The camera keeps the game so its transform can follow the game's line; effects, sound
        // and the game itself are added to it further down.
        ModeCamera modeCamera = new ModeCamera(game);

        eventDispatcher.addListener(new LevelAnalyticsListener(GameName.ARCADE.getFullName()));

        eventDispatcher.addListener(new ScreenProgressListener(GameState.Screen.ARCADE, level));

        eventDispatcher.addListener(new BestScoreListener(GameHub.instance.progress, GameName.ARCADE.getFullName()));

        AdAwareEventHandler adsEventHandler = new AdAwareEventHandler.Builder(eventDispatcher).forGame(GameName.ARCADE).build();
        eventDispatcher.addListener(adsEventHandler);

        EventRouter router = new EventRouter();

        // Each listener goes onto the router together with the event classes listed after it, and
        // the router is then added to the dispatcher as a single listener.
        router.addListener(CrossPromotionPopup.createOpener(game, scaledGroup), StartGameEvent.class);
        router.addListener(AdsListenerFactory.createAdsListener(game, eventDispatcher, scaledGroup), BackPressEvent.class, AdsEventBase.class);
        // The level-ads listener is built with Constants.LEVEL_AD_INTERVAL; the floating-camera
        // and classic screens route these events to LevelAdsFollowUpListener instead.
        router.addListener(LevelAdsListenerFactory.createLevelAdsListener(game, Constants.LEVEL_AD_INTERVAL), ExitGameEvent.class, AdsEventBase.class);

        eventDispatcher.addListener(router);

        // The effect actor and sound player go under the camera before the game, so all three
        // share the camera's vertical translation.
        modeCamera.addActor(bubbleEffectActor);
        modeCamera.addActor(soundEffectPlayer);
        modeCamera.addActor(game);

        // Add to scaledGroup
        scaledGroup.addActor(hudBorderActor);
        // The border actor is added before the camera, and the level-end panel, router and ads
        // handler are added after it.
        scaledGroup.addActor(modeCamera);

        // Because the panel is created after the router, it is the last listener this screen puts
        // on the dispatcher.
        LevelEndPanel levelEndPanel = new LevelEndPanel(game);
        eventDispatcher.addListener(levelEndPanel);

        scaledGroup.addActor(levelEndPanel);
        // The router and ads handler are placed in the scaled group as actors, in addition to
        // being dispatcher listeners.
        scaledGroup.addActor(router);
        scaledGroup.addActor(adsEventHandler);

        return game;
    }
}
