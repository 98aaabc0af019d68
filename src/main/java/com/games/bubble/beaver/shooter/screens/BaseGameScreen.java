package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.math.Matrix4;
import com.tornefen.services.DeviceInfo;
import com.tornefen.util.events.KeyboardPressEvent;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.games.bubble.beaver.shooter.BackgroundTextures;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.games.GameMode;
import com.games.bubble.beaver.shooter.handlers.ExitListener;
import com.games.bubble.beaver.shooter.popup.PopupManager;

/**
 * Base for gameplay screens. It builds the stage, the scaled game group and the event bus, and
 * subclasses supply the GameMode.
 */
public abstract class BaseGameScreen implements com.badlogic.gdx.l {
    CircleBackground debugDrawer = new CircleBackground();

    Matrix4 projection = new Matrix4();
    protected com.badlogic.gdx.scenes.scene2d.g stage;
    protected ScaledGroup game;
    protected PooledEventDispatcher<PooledEvent> eventBus;
    protected GameMode gameMode;

    @Override
    public void a(float delta) {
        // Caps a frame step at 0.1 s so a long stall does not make one huge update. A delta of 0.5
        // runs as 0.1.
        if (delta > 0.1f) delta = 0.1f;

        com.badlogic.gdx.e.g.glClearColor(Constants.clearRed, Constants.clearGreen, Constants.clearBlue, 1);
        com.badlogic.gdx.e.g.glClear(16384); // GL_COLOR_BUFFER_BIT
        com.badlogic.gdx.e.g.glEnable(3042); // GL_BLEND
        com.badlogic.gdx.e.g.glBlendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA

        // Rebuilt every frame from the current size and then multiplied by the game group's
        // transform, so the batch draws in game coordinates.
        projection.a(com.badlogic.gdx.e.b.a(), com.badlogic.gdx.e.b.b());
        projection.b(game.getTransform());
        stage.c.a(projection);
        if (Constants.debugDraw) {
            debugDrawer.draw(stage.c);
        }
        stage.a(delta);
        stage.a();
    }

    /**
     * Order matters: the bus and exit listener exist before createGameMode, so the mode can use
     * them. The final flush delivers events queued during setup.
     */
    public BaseGameScreen(Object eventFrom, float showAdAfter) {
        PopupManager.hideAll();
        com.badlogic.gdx.graphics.i camera = new com.badlogic.gdx.graphics.i();
        camera.b();

        com.badlogic.gdx.utils.b.c viewport = new com.badlogic.gdx.utils.b.c(camera);
        stage = new com.badlogic.gdx.scenes.scene2d.g(viewport);

        BackgroundTextures.applyStageBackground(stage, BackgroundTextures.Texture.INGAME);
        ExitListener exitListener = new ExitListener(showAdAfter);
        game = new ScaledViewport();
        eventBus = new PooledEventDispatcher<PooledEvent>(eventFrom);
        eventBus.addListener(exitListener);
        stage.a(game);

        gameMode = createGameMode(eventBus, game);

        stage.a(new com.badlogic.gdx.scenes.scene2d.f() {
            @Override
            public boolean c(int keycode) {
                // Android back key or backspace
                if (keycode == 4 || keycode == 67) {
                    SoundPlayer.playBack();
                    gameMode.sendLevelInfo();
                }

                // Raw key events reach the bus only on desktop debug builds.
                if (com.badlogic.gdx.e.a.c() == Application.ApplicationType.Desktop
                        && DeviceInfo.isDebug()) {
                    KeyboardPressEvent keyEvent = PooledEvent.obtain(KeyboardPressEvent.class);
                    keyEvent.keyCode = keycode;
                    eventBus.dispatch(keyEvent);
                }
                return false;
            }
        });

        DeviceInfo.isDebug();

        eventBus.flush();
    }

    abstract public GameMode createGameMode(PooledEventDispatcher<PooledEvent> eventBus, ScaledGroup game);

    /**
     * This returns the scaled game group, not the stage.
     */
    public com.badlogic.gdx.scenes.scene2d.e getStage() {
        return game;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void a(int width, int height) {
        stage.b.a(width, height);
    }

    @Override
    public void a() {
        com.badlogic.gdx.e.d.a(stage);
    }

    @Override
    public void b() {
        // Counterpart of a(): it passes null where a() passes the stage.
        com.badlogic.gdx.e.d.a(null);
    }

    @Override
    public void c() {
        stage.c();
    }
}
