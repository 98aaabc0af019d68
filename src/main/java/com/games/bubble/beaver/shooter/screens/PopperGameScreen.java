package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.ae;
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

public final class PopperGameScreen implements com.badlogic.gdx.l {
    Matrix4 projection;
    PopperGame game;
    com.badlogic.gdx.scenes.scene2d.g stage;
    float viewWidth;
    float viewHeight;
    private ScaledGroup cameraSource;
    PooledEventDispatcher<PooledEvent> events;
    CircleBackground renderer;
    int frameCount;

    public PopperGameScreen(final int levelIndex) {
        this.cameraSource = new ScaledGroup() {
            Matrix4 matrix = new Matrix4();
            Rectangle screenRect = new Rectangle();
            Rectangle worldRect = new Rectangle();

            @Override
            public final Matrix4 computeProjection() {
                final float screenWidth = com.badlogic.gdx.e.b.a();
                final float screenHeight = com.badlogic.gdx.e.b.b();
                this.screenRect.a(0.0f, 0.0f, PopperGameScreen.this.viewWidth, PopperGameScreen.this.viewHeight);
                this.worldRect.a(0.0f, 0.0f, screenWidth, screenHeight);
                MathUtil.fit(this.screenRect, this.worldRect);
                this.screenRect.c = (screenWidth - this.screenRect.e) / 2.0f;
                this.screenRect.d = (screenHeight - this.screenRect.f) / 2.0f;
                MathUtil.setOrtho(this.matrix, PopperGameScreen.this.viewWidth, PopperGameScreen.this.viewHeight, this.screenRect.c, this.screenRect.d, this.screenRect.c + this.screenRect.e, this.screenRect.d + this.screenRect.f);
                return this.matrix;
            }
        };

        this.frameCount = 0;
        this.renderer = new CircleBackground();
        this.projection = new Matrix4();
        this.events = new PooledEventDispatcher<>(PopperGame.class);
        this.game = new PopperGame(this.events, levelIndex);
        final com.badlogic.gdx.graphics.i camera = new com.badlogic.gdx.graphics.i();
        camera.b();
        final com.badlogic.gdx.utils.b.c viewport = new com.badlogic.gdx.utils.b.c(camera);

        this.stage = new com.badlogic.gdx.scenes.scene2d.g(viewport);
        BackgroundTextures.setBackground(this.stage, BackgroundTextures.Texture.INGAME);
        this.cameraSource.b(this.game);
        this.stage.a(this.cameraSource);
        LevelOverlay overlay = new LevelOverlay(this.game);
        this.events.a(overlay);
        this.cameraSource.b(overlay);
        BubblePopEffects effects = new BubblePopEffects();
        this.events.a(effects);
        this.cameraSource.b(effects);
        SoundEventListener sound = new SoundEventListener();
        this.events.a(sound);
        this.cameraSource.b(sound);
        AnalyticsEventListener analytics = new AnalyticsEventListener(GameName.POPPER.getFullName());
        this.events.a(analytics);
        BestScoreListener bestScore = new BestScoreListener(GameHub.router.progress, GameName.POPPER.getFullName());
        this.events.a(bestScore);
        ScreenProgressListener screenProgress = new ScreenProgressListener(GameState.Screen.POPPER, levelIndex);
        this.events.a(screenProgress);
        AdAwareEventHandler adsHandler = new AdAwareEventHandler.Builder(this.events).forGame(GameName.POPPER).build();
        this.events.a(adsHandler);
        this.viewWidth = ViewScale.scale;
        this.viewHeight = ViewScale.baseScale;
        this.stage.a(new com.badlogic.gdx.scenes.scene2d.f() {
            @Override
            public final boolean c(int keycode) {
                // 4: Android back key, 67: backspace
                if (keycode == 4 || keycode == 67) {
                    PopperGameScreen.this.game.sendLevelInfo();
                }
                SoundPlayer.playBack();
                return false;
            }
        });
        if (DeviceInfo.isDebug()) {
            final com.badlogic.gdx.scenes.scene2d.ui.d debugLabel = new com.badlogic.gdx.scenes.scene2d.ui.d("", new com.badlogic.gdx.scenes.scene2d.ui.d.a(Assets.font, new com.badlogic.gdx.graphics.b(0.0f, 0.0f, 0.0f, 1.0f)));
            ae.b(new ae.a() {
                @Override
                public final void run() {
                    debugLabel.a(PopperGameScreen.this.frameCount + "");
                    PopperGameScreen.this.frameCount = 0;
                }
            });
            debugLabel.a(100.0f, 700.0f);
            this.cameraSource.b(debugLabel);
        }
        this.events.a();
    }

    @Override
    public final void a(float delta) {
        if (delta > 0.1) {
            delta = 0.1f;
        }
        com.badlogic.gdx.e.g.glClearColor(0.83137256f, 0.8235294f, 0.9882353f, 1.0f);
        com.badlogic.gdx.e.g.glClear(16384);
        com.badlogic.gdx.e.g.glEnable(3042);
        com.badlogic.gdx.e.g.glBlendFunc(770, 771);
        this.projection.a(com.badlogic.gdx.e.b.a(), com.badlogic.gdx.e.b.b());
        this.projection.b(this.cameraSource.computeProjection());
        this.stage.c.a(this.projection);
        this.renderer.draw(this.stage.c);
        this.stage.a(delta);
        this.stage.a();
        ++this.frameCount;
    }

    @Override
    public final void a(int screenWidth, int screenHeight) {
        this.stage.b.a(screenWidth, screenHeight);
    }

    @Override
    public final void a() {
        com.badlogic.gdx.e.d.a(this.stage);
    }

    @Override
    public final void b() {
        com.badlogic.gdx.e.d.a(null);
    }

    @Override
    public final void c() {
        this.stage.c();
    }

}
