/*
 * Builds the floating-camera screen for one level at a fixed scale of 1, with the level stored
 * statically through withLevel before the base constructor runs. createGameMode first clears the
 * shared piggy pools and returns each active piggy and display to the factory's pools. It then
 * wires a PiggyFloatingCamGame to the dispatcher with border, level-end, moves/score, sound, ads,
 * routed and best-score listeners, and places their actors in the scaled group.
 */
package com.games.bubble.beaver.shooter.screens;

import com.tornefen.piggy.pools.PiggyPools;
import com.tornefen.util.events.AdsEventBase;
import com.tornefen.util.events.BackPressEvent;
import com.tornefen.util.events.ExitGameEvent;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.StartGameEvent;
import com.games.bubble.beaver.shooter.Display;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Piggy;
import com.games.bubble.beaver.shooter.PiggyFactory;
import com.games.bubble.beaver.shooter.games.GameMode;
import com.games.bubble.beaver.shooter.games.PiggyFloatingCamGame;
import com.games.bubble.beaver.shooter.handlers.AdsListenerFactory;
import com.games.bubble.beaver.shooter.handlers.BestScoreListener;
import com.games.bubble.beaver.shooter.handlers.EventRouter;
import com.games.bubble.beaver.shooter.handlers.LevelAdsFollowUpListener;
import com.games.bubble.beaver.shooter.handlers.SoundEffectPlayer;
import com.games.bubble.beaver.shooter.hud.LevelEndPanel;
import com.games.bubble.beaver.shooter.hud.MovesScorePanel;
import com.games.bubble.beaver.shooter.hud.SideBorders;
import com.games.bubble.beaver.shooter.listeners.ads.AdAwareEventHandler;
import com.games.bubble.beaver.shooter.popup.CrossPromotionPopup;

final class FloatingCamModeScreen extends BaseGameScreen {
    /**
     * Static, because the base constructor calls createGameMode, which reads it, before a field of
     * this screen could be set.
     */
    static int level;

    FloatingCamModeScreen(Object gameClass, int level) {
        // The scale factor is fixed at 1.0 here, whereas the arcade screen takes its scale from
        // the caller.
        super(withLevel(gameClass, level), 1.0F);
    }

    private static Object withLevel(Object gameClass, int level) {
        FloatingCamModeScreen.level = level;
        return gameClass;
    }

    @Override
    public GameMode createGameMode(PooledEventDispatcher<PooledEvent> eventDispatcher, ScaledGroup
            scaledGroup) {
        PiggyPools.getInstance();
        // The seven pools are cleared here, before the loops below free the active piggies and
        // displays into the factory's pools.
        PiggyPools piggyPools = PiggyPools.getInstance();
        piggyPools.bubblePool.clear();
        piggyPools.piggyPool.clear();
        piggyPools.particlePool.clear();
        piggyPools.effectPool.clear();
        piggyPools.scorePool.clear();
        piggyPools.textPool.clear();
        piggyPools.trailPool.clear();

        // Return all active objects to their pools
        PiggyFactory piggyFactory = PiggyPools.getInstance().piggyFactory;
        // Each piggy returned by next() lowers activeCount by one, is freed to piggyPool and is
        // then removed through the list; the loop stops when next() returns null.
        piggyFactory.activePiggies.begin();
        for (Piggy piggy = piggyFactory.activePiggies.next(); piggy != null; piggy = piggyFactory.activePiggies.next()) {
            piggyFactory.activeCount--;
            piggyFactory.piggyPool.free(piggy);
            piggyFactory.activePiggies.remove();
        }
        // Displays are handled the same way and lower the same activeCount, so the count covers
        // both kinds; for example, 3 piggies and 2 displays lower it by 5.
        piggyFactory.activeDisplays.begin();
        for (Display display = piggyFactory.activeDisplays.next(); display != null; display = piggyFactory.activeDisplays.next()) {
            piggyFactory.activeCount--;
            piggyFactory.displayPool.free(display);
            piggyFactory.activeDisplays.remove();
        }

        SideBorders hudBorderActor = new SideBorders();
        eventDispatcher.addListener(hudBorderActor);

        // Among this screen's listeners, only the border one is on the dispatcher when the game is
        // built; the level-end, score, sound, ads, router and best-score listeners come after.
        PiggyFloatingCamGame game = new PiggyFloatingCamGame(eventDispatcher, level);
        ModeCamera modeCamera = new ModeCamera(game);
        // Only the game and the sound player go under the camera here; this screen creates no
        // bubble effect actor.
        modeCamera.addActor(game);

        LevelEndPanel levelEndPanel = new LevelEndPanel(game);
        eventDispatcher.addListener(levelEndPanel);
        MovesScorePanel movesScorePanel = new MovesScorePanel();
        eventDispatcher.addListener(movesScorePanel);

        SoundEffectPlayer soundEffectPlayer = new SoundEffectPlayer();
        eventDispatcher.addListener(soundEffectPlayer);

        // The ads results it sends release the level-end panel's win content and the exit.
        AdAwareEventHandler adsEventHandler = new AdAwareEventHandler.Builder(eventDispatcher).forGame(GameName.FLOATING_CAM).build();
        eventDispatcher.addListener(adsEventHandler);

        EventRouter router = new EventRouter();
        router.addListener(CrossPromotionPopup.createOpener(game, scaledGroup), StartGameEvent.class);
        router.addListener(AdsListenerFactory.createAdsListener(game, eventDispatcher, scaledGroup), BackPressEvent.class, AdsEventBase.class);
        // LevelAdsFollowUpListener takes the place of the interval-based level-ads listener that
        // the arcade and puzzle screens route these events to.
        router.addListener(new LevelAdsFollowUpListener(), ExitGameEvent.class, AdsEventBase.class);

        eventDispatcher.addListener(router);

        // Best scores are recorded under the floating-camera mode's full name, and this listener
        // is registered after the router.
        eventDispatcher.addListener(new BestScoreListener(GameHub.instance.progress, GameName.FLOATING_CAM.getFullName()));

        modeCamera.addActor(soundEffectPlayer);
        // Add to scaledGroup
        scaledGroup.addActor(hudBorderActor);
        // Actors are added in this order: borders, the camera holding the game, the level-end
        // panel, the moves/score panel, the router and the ads handler.
        scaledGroup.addActor(modeCamera);
        scaledGroup.addActor(levelEndPanel);
        scaledGroup.addActor(movesScorePanel);
        scaledGroup.addActor(router);
        scaledGroup.addActor(adsEventHandler);
        return game;
    }
}
