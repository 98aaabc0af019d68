/*
 * Base for gameplay screens. The constructor builds a y-down, pixel-unit stage with the in-game
 * background, a scaled game group, an event dispatcher that carries an exit listener, and the game
 * mode supplied by the subclass's createGameMode. Each frame, render clamps the time step, clears
 * the screen, sets blending and builds a projection from the window size and the game group's
 * transform. It then optionally draws debug circles, and finally acts and draws the stage. show
 * hands input to the stage, hide takes it away, and dispose releases the stage.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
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

public abstract class BaseGameScreen implements Screen {
    /**
     * Drawn only when Constants.debugDraw is set, before the stage, using the projection built in
     * render.
     */
    CircleBackground debugDrawer = new CircleBackground();

    Matrix4 projection = new Matrix4();
    protected Stage stage;
    protected ScaledGroup game;
    protected PooledEventDispatcher<PooledEvent> eventBus;
    protected GameMode gameMode;

    @Override
    public void render(float delta) {
        // Caps the step at 0.1 s so that a long stall cannot move actors in one jump; a 0.25 s
        // frame is acted as 0.1 s.
        if (delta > 0.1f) delta = 0.1f;

        Gdx.gl.glClearColor(Constants.clearRed, Constants.clearGreen, Constants.clearBlue, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Rebuilt every frame from the current window size, so a resize takes effect with no extra
        // state; the game group's transform is then multiplied on.
        projection.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        projection.mul(game.getTransform());
        stage.getBatch().setProjectionMatrix(projection);
        if (Constants.debugDraw) {
            debugDrawer.draw(stage.getBatch());
        }
        stage.act(delta);
        stage.draw();
    }

    public BaseGameScreen(Object eventFrom, float scaleFactor) {
        PopupManager.hideAll();
        OrthographicCamera camera = new OrthographicCamera();
        // A y-down orthographic camera, so stage coordinates start at the top-left corner.
        camera.setToOrtho(true);

        ScreenViewport viewport = new ScreenViewport(camera);
        stage = new Stage(viewport);

        BackgroundTextures.addBackground(stage, BackgroundTextures.Texture.INGAME);
        ExitListener exitListener = new ExitListener(scaleFactor);
        game = new ScaledViewport();
        eventBus = new PooledEventDispatcher<PooledEvent>(eventFrom);
        eventBus.addListener(exitListener);
        stage.addActor(game);

        // Called from the base constructor, so subclass field initializers have not run yet;
        // createGameMode must not rely on them.
        gameMode = createGameMode(eventBus, game);

        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Android back key or backspace
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.BACKSPACE) {
                    SoundPlayer.playBack();
                    gameMode.sendLevelInfo();
                }

                if (Gdx.app.getType() == Application.ApplicationType.Desktop
                        && DeviceInfo.isDebug()) {
                    KeyboardPressEvent keyEvent = PooledEvent.obtain(KeyboardPressEvent.class);
                    keyEvent.keyCode = keycode;
                    eventBus.dispatch(keyEvent);
                }
                // Returning false leaves the key unhandled, so other stage listeners still receive
                // it.
                return false;
            }
        });

        DeviceInfo.isDebug();

        // Runs last, after the exit listener is registered and createGameMode has run.
        eventBus.flush();
    }

    abstract public GameMode createGameMode(PooledEventDispatcher<PooledEvent> eventBus, ScaledGroup game);

    public Group getGameGroup() {
        return game;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void hide() {
        // Counterpart of show(): it passes null where show() passes the stage.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
