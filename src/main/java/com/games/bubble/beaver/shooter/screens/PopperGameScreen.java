/*
 * Runs one popper level as a libGDX screen. The PopperGame sits inside a group whose transform
 * scales the fixed view size to fit the window and centers it. An event dispatcher links the game
 * to the overlay, effects, sound, analytics, best-score, progress and ad listeners, which are
 * wired in the constructor. Each frame clamps the time step, rebuilds the projection from the
 * group transform, draws the circle background, then steps and draws the stage. show and hide hand
 * keyboard and touch input to the stage and take it back.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.tornefen.services.DeviceInfo;
import com.tornefen.util.MathUtil;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.BackgroundTextures;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.GameState;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.handlers.BestScoreListener;
import com.games.bubble.beaver.shooter.handlers.ScreenProgressListener;
import com.games.bubble.beaver.shooter.listeners.ads.AdAwareEventHandler;
import com.games.bubble.beaver.shooter.hud.LevelOverlay;
import com.games.bubble.beaver.shooter.popper.AnalyticsEventListener;
import com.games.bubble.beaver.shooter.popper.BubblePopEffects;
import com.games.bubble.beaver.shooter.popper.PopperGame;
import com.games.bubble.beaver.shooter.popper.SoundEventListener;

public final class PopperGameScreen implements Screen {
    Matrix4 projection;
    PopperGame game;
    Stage stage;
    float viewWidth;
    float viewHeight;
    /**
     * Acts as a camera. Everything added to it is drawn in view units, and its transform is
     * computed afresh each time it is read.
     */
    private ScaledGroup cameraSource;
    PooledEventDispatcher<PooledEvent> events;
    CircleBackground renderer;
    /**
     * Counts frames rendered since the last reset. The debug timer shows the count and clears it
     * once per second, which makes it a frames-per-second readout.
     */
    int frameCount;

    public PopperGameScreen(final int levelIndex) {
        this.cameraSource = new ScaledGroup() {
            Matrix4 matrix = new Matrix4();
            Rectangle worldRect = new Rectangle();
            Rectangle screenRect = new Rectangle();

            // Fits a viewWidth by viewHeight rectangle into the window, centers it, and returns a
            // matrix that maps view coordinates onto that rectangle. The fields are read at call
            // time, so values set later in the constructor still apply.
            @Override
            public final Matrix4 getTransform() {
                final float screenWidth = Gdx.graphics.getWidth();
                final float screenHeight = Gdx.graphics.getHeight();
                this.worldRect.set(0.0f, 0.0f, PopperGameScreen.this.viewWidth, PopperGameScreen.this.viewHeight);
                this.screenRect.set(0.0f, 0.0f, screenWidth, screenHeight);
                MathUtil.scaleToFit(this.worldRect, this.screenRect);
                // Centers the fitted area by splitting the spare space evenly. For a 1080 px wide
                // window and a fitted width of 900, x = (1080 - 900) / 2 = 90, leaving 90 px on
                // each side.
                this.worldRect.x = (screenWidth - this.worldRect.width) / 2.0f;
                this.worldRect.y = (screenHeight - this.worldRect.height) / 2.0f;
                MathUtil.setViewTransform(this.matrix, PopperGameScreen.this.viewWidth, PopperGameScreen.this.viewHeight, this.worldRect.x, this.worldRect.y, this.worldRect.x + this.worldRect.width, this.worldRect.y + this.worldRect.height);
                return this.matrix;
            }
        };

        this.frameCount = 0;
        this.renderer = new CircleBackground();
        this.projection = new Matrix4();
        // One dispatcher is shared by the game and all listeners; the game posts events to it and
        // each registered listener receives them.
        this.events = new PooledEventDispatcher<>(PopperGame.class);
        this.game = new PopperGame(this.events, levelIndex);
        final OrthographicCamera camera = new OrthographicCamera();
        // setToOrtho(true) gives a y-down camera, with the origin at the top-left.
        camera.setToOrtho(true);
        final ScreenViewport viewport = new ScreenViewport(camera);

        this.stage = new Stage(viewport);
        BackgroundTextures.addBackground(this.stage, BackgroundTextures.Texture.INGAME);
        // The game and its overlays are children of the camera group, so they share its
        // scale-to-fit transform.
        this.cameraSource.addActor(this.game);
        this.stage.addActor(this.cameraSource);
        LevelOverlay overlay = new LevelOverlay(this.game);
        // The overlay, effects and sound objects are registered as listeners and also added as
        // actors, so each both receives events and takes part in the stage's act and draw.
        this.events.addListener(overlay);
        this.cameraSource.addActor(overlay);
        BubblePopEffects effects = new BubblePopEffects();
        this.events.addListener(effects);
        this.cameraSource.addActor(effects);
        SoundEventListener sound = new SoundEventListener();
        this.events.addListener(sound);
        this.cameraSource.addActor(sound);
        AnalyticsEventListener analytics = new AnalyticsEventListener(GameName.POPPER.getFullName());
        this.events.addListener(analytics);
        BestScoreListener bestScore = new BestScoreListener(GameHub.instance.progress, GameName.POPPER.getFullName());
        this.events.addListener(bestScore);
        ScreenProgressListener screenProgress = new ScreenProgressListener(GameState.Screen.POPPER, levelIndex);
        this.events.addListener(screenProgress);
        AdAwareEventHandler adsHandler = new AdAwareEventHandler.Builder(this.events).forGame(GameName.POPPER).build();
        this.events.addListener(adsHandler);
        // Set after the listeners are registered. No transform is computed before render, so
        // getTransform already sees these values.
        this.viewWidth = ViewScale.scale;
        this.viewHeight = ViewScale.baseScale;
        this.stage.addListener(new InputListener() {
            @Override
            public final boolean keyDown(InputEvent event, int keycode) {
                // BACK and BACKSPACE both make the game send its level info and play the back
                // sound.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.BACKSPACE) {
                    PopperGameScreen.this.game.sendLevelInfo();
                    SoundPlayer.playBack();
                }
                // Returning false leaves the key event unhandled, so other listeners can still
                // respond to it.
                return false;
            }
        });
        if (DeviceInfo.isDebug()) {
            final Label debugLabel = new Label("", new Label.LabelStyle(Assets.font, new Color(0.0f, 0.0f, 0.0f, 1.0f)));
            // Starts after 1 second and repeats every second, copying and then resetting
            // frameCount.
            Timer.schedule(new Timer.Task() {
                @Override
                public final void run() {
                    debugLabel.setText(PopperGameScreen.this.frameCount + "");
                    PopperGameScreen.this.frameCount = 0;
                }
            }, 1, 1);
            debugLabel.setPosition(100.0f, 700.0f);
            this.cameraSource.addActor(debugLabel);
        }
        // Comes after every addListener call, so whatever the dispatcher delivers on flush reaches
        // all listeners.
        this.events.flush();
    }

    @Override
    public final void render(float delta) {
        // Caps the step at 0.1 s. A 0.5 s stall therefore advances the game by only 0.1 s instead
        // of making it jump ahead.
        if (delta > 0.1) {
            delta = 0.1f;
        }
        Gdx.gl.glClearColor(0.83137256f, 0.8235294f, 0.9882353f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // Starts from a pixel-space projection and multiplies in the camera group's transform, so
        // the batch draws in view units. This is rebuilt every frame so window size changes take
        // effect.
        this.projection.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.projection.mul(this.cameraSource.getTransform());
        this.stage.getBatch().setProjectionMatrix(this.projection);
        // Drawn before the stage, so the background sits under every actor.
        this.renderer.draw(this.stage.getBatch());
        this.stage.act(delta);
        this.stage.draw();
        ++this.frameCount;
    }

    @Override
    public final void resize(int screenWidth, int screenHeight) {
        // Keeps the stage viewport matched to the window; view scaling is handled separately by
        // the camera group.
        this.stage.getViewport().update(screenWidth, screenHeight);
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void show() {
        // Only the stage receives input while this screen is shown.
        Gdx.input.setInputProcessor(this.stage);
    }

    @Override
    public final void hide() {
        // Clears the processor so this screen stops getting input once it is hidden.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public final void dispose() {
        // Only the stage is disposed; the dispatcher and the debug timer task are left as they
        // are.
        this.stage.dispose();
    }

}
