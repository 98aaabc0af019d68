/*
 * Shows the end-of-level result: a failed title, or a completed title, trophy and level message,
 * with replay and next buttons. It reacts to game and ad events passed to onEvent. START_GAME
 * rebuilds the view and attaches resultGroup. LOSE_GAME adds the failed title at once. WIN_GAME
 * only marks a pending win, which showWinIfPending later turns into content, called from a
 * ScheduledHideTask or from an ad outcome. While an ad is PROCESSING, a covering overlay with a
 * spinner is added and button listeners are removed. FAILED or SHOWED give the buttons new
 * listeners and take the overlay down.
 */
package com.games.bubble.beaver.shooter.hud;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.tornefen.services.Analytics;
import com.tornefen.services.DeviceInfo;
import com.tornefen.util.events.AdsEventType;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.KeyboardPressEvent;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.games.ArcadeGameMode;
import com.games.bubble.beaver.shooter.games.BaseGameMode;
import com.games.bubble.beaver.shooter.games.BubbleRound;
import com.games.bubble.beaver.shooter.listeners.ads.AdAwareEventHandler;
import com.games.bubble.beaver.shooter.screens.ViewScale;

public final class LevelEndPanel extends Group implements EventListener {

    /**
     * This is set on WIN_GAME and cleared by showWinIfPending, so the win content is added only once
     * per win.
     */
    private boolean levelWon;

    /**
     * Null until the first PROCESSING ad event builds it. resetLevelView detaches it but keeps the
     * reference.
     */
    Group processingOverlay;
    /**
     * Supplies the level number, the level count and the game name used for layout, and is the
     * target of the retry and start calls.
     */
    BaseGameMode game;
    /**
     * Holds the result content: titles, trophy and message. It is emptied on every reset and is
     * attached to the panel only on START_GAME, so anything added before the first START_GAME is
     * not drawn.
     */
    Group resultGroup;
    Image replayButton;
    Image nextButton;
    Image levelCompletedTitle;
    Image trophyImage;
    Image levelFailedTitle;
    Label messageLabel;
    Label subtitleLabel;

    public LevelEndPanel(BaseGameMode game) {
        setSize(ViewScale.scale, ViewScale.baseScale);

        // The panel's own bounds take no touches; only its children, the buttons and the overlay,
        // can be hit.
        setTouchable(Touchable.childrenOnly);
        this.game = game;

        resultGroup = new Group();

        replayButton = new Image(Assets.atlas.findRegion("misc/replay-level-btn"));
        replayButton.setName("undoBtn");
        replayButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // The two instanceof checks are independent, so a mode matching neither still
                // retries but logs no analytics event.
                if (game instanceof BubbleRound) {
                    Analytics.logEvent(Constants.gameName + " Campaign Restart", game.getLevel() + "", "", 0l);
                }
                if (game instanceof ArcadeGameMode) {
                    Analytics.logEvent(Constants.gameName + " ArcadeGame Restart", game.getLevel() + "", "", 0l);
                }
                game.retryLevel();
            }
        });
        nextButton = new Image(Assets.atlas.findRegion("misc/next-level-btn"));
        nextButton.setName("nextBtn");
        nextButton.setTouchable(Touchable.enabled);
        // The next button stays hidden until showWinIfPending reveals it after a win.
        nextButton.setVisible(false);
        nextButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // The game's pressed input flag is cleared before start() is called.
                game.getInputState().pressed = false;
                game.start();
            }
        });
        // When a hide flag is set, the matching images are never created and stay null. Every
        // later use of them is guarded by the same flag.
        if (!Constants.hideCompletedTitle) {
            levelCompletedTitle = new Image(Assets.atlas.findRegion("misc/level-completed-title"));
            trophyImage = new Image(Assets.atlas.findRegion("misc/trophy"));
        }
        if (!Constants.hideFailedTitle) {
            levelFailedTitle = new Image(Assets.atlas.findRegion("misc/level-failed-title"));
        }

        // The message uses the large font in white. The subtitle uses the small font in black.
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.font,
                Color.WHITE);
        messageLabel = new Label("", labelStyle);
        messageLabel.setAlignment(Align.center);

        subtitleLabel = new Label("", new Label.LabelStyle(Assets.smallFont,
                Color.BLACK));


        // Both calls read game, so it must already be assigned above. Layout runs first so the
        // buttons are placed before resetLevelView adds them.
        layoutElements();
        resetLevelView();
    }

    private void resetLevelView() {
        // clear() detaches every child, including resultGroup and any overlay. Only the two
        // buttons are added back, with next hidden, so the result content stays off screen until
        // START_GAME re-attaches resultGroup.
        clear();
        resultGroup.clear();

        nextButton.setVisible(false);
        replayButton.setVisible(true);

        addActor(nextButton);
        addActor(replayButton);

        if (processingOverlay != null) {
            processingOverlay.remove();
        }
        // For example, level 3 gives the prefix, then "3", then the suffix.
        messageLabel.setText(Constants.levelTextPrefix + game.getLevel() + Constants.levelTextSuffix);
    }

    private void layoutElements() {
        // The label gets its size before it is positioned, because the centring below uses
        // getWidth().
        messageLabel.setSize(Constants.messageX, Constants.messageY);
        if (!Constants.hideCompletedTitle) {
            // Each element is centred horizontally as x = scale/2 - width/2. With a scale of 480
            // and a width of 200, x = 240 - 100 = 140. The trophy is centred vertically on y =
            // 300, and the failed title's bottom edge sits at y = 300.
            levelCompletedTitle.setPosition(ViewScale.scale / 2f - levelCompletedTitle.getWidth() / 2, 200);
            trophyImage.setPosition(ViewScale.scale / 2f - trophyImage.getWidth() / 2, 300 - trophyImage.getHeight() / 2);
        }
        if (!Constants.hideFailedTitle) {
            levelFailedTitle.setPosition(ViewScale.scale / 2f - levelFailedTitle.getWidth() / 2, 300);
        }
        messageLabel.setPosition(ViewScale.scale / 2f - messageLabel.getWidth() / 2, Constants.messageStackY);

        // DELUXE uses fixed coordinates. Every other value not listed falls back to the PUZZLE
        // positions.
        switch (game.getGameName()) {
            case PUZZLE:
                replayButton.setPosition(Constants.puzzleReplayX, Constants.puzzleReplayY);
                nextButton.setPosition(Constants.puzzleNextX, Constants.puzzleNextY);
                break;
            case ARCADE:
                replayButton.setPosition(Constants.arcadeReplayX, Constants.arcadeReplayY);
                nextButton.setPosition(Constants.arcadeNextX, Constants.arcadeNextY);
                break;
            case DELUXE:
                replayButton.setPosition(10, 665);
                nextButton.setPosition(380, 665);
                break;
            default:
                replayButton.setPosition(Constants.puzzleReplayX, Constants.puzzleReplayY);
                nextButton.setPosition(Constants.puzzleNextX, Constants.puzzleNextY);
                break;
        }
    }

    @Override
    public void onEvent(Object rawEvent) {
        // Every delivered event is cast to PooledEvent, so any other object throws a
        // ClassCastException here.
        PooledEvent event = (PooledEvent) rawEvent;
        if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                // A win only sets levelWon. The win content appears through showWinIfPending,
                // either after 300 ms when ads are suppressed or on a later ad result.
                case WIN_GAME:
                    levelWon = true;
                    if (AdAwareEventHandler.isAdsSuppressed()) {
                        // The shared Timer posts the task, so showWinIfPending runs on the render
                        // thread.
                        Timer.schedule(new ScheduledHideTask(this), 0.3f);
                    }
                    break;
                case LOSE_GAME:
                    if (!Constants.hideFailedTitle) {
                        // The title becomes visible only if resultGroup is attached, which happens
                        // on START_GAME.
                        resultGroup.addActor(levelFailedTitle);
                    }
                    break;
                case START_GAME:
                    // resultGroup is attached after the buttons, so its content draws above them.
                    resetLevelView();
                    DeviceInfo.isDebug();
                    addActor(resultGroup);
                    break;
                case KEYBOARD_PRESS:
                    if (((KeyboardPressEvent) event).keyCode == Input.Keys.R) {
                        // Pressing R recomputes every position from the current Constants values
                        // and view scale without resetting the view.
                        layoutElements();
                    }
                    break;
            }
        }
        // Ad events are ignored entirely when Constants.adsEnabled is false.
        if (Constants.adsEnabled && event.getType() instanceof AdsEventType) {

            switch ((AdsEventType) event.getType()) {

                case PROCESSING:
                    Group container = new Group();
                    // The container is three overlay sizes wide and tall and is shifted back by
                    // one size, so it reaches one overlay width or height past each edge. With an
                    // overlayWidth of 480, it spans x from -480 to 960.
                    container.setPosition(-Constants.overlayWidth, -Constants.overlayHeight);
                    container.setSize(Constants.overlayWidth * 3f, Constants.overlayHeight * 3f);
                    container.setTouchable(Touchable.childrenOnly);

                    Image clearColor = new Image(Assets.whitePixel);
                    // This full-size image is fully transparent but still takes touches, as does
                    // the fade image. Because the overlay is added last, it sits above the
                    // buttons.
                    clearColor.setColor(1f, 1f, 1f, 0f);
                    clearColor.setSize(Constants.overlayWidth * 3f, Constants.overlayHeight * 3f);

                    container.addActor(clearColor);

                    Image fadeImage = new Image(Assets.whitePixel);
                    fadeImage.setSize(Constants.overlayWidth * 3f, Constants.overlayHeight * 3f);
                    // The white cover starts invisible, waits 0.1 s, then fades to opaque over 0.3
                    // s, so it is fully white after 0.4 s.
                    fadeImage.addAction(Actions.sequence(Actions.alpha(0f, 0f),
                            Actions.delay(0.1f),
                            Actions.alpha(1f, 0.3f)));
                    container.addActor(fadeImage);

                    Image spinner = new Image(Assets.atlas.findRegion("misc/loading"));
                    // Placing the origin at the centre makes the rotation below spin the image in
                    // place, at one full turn per second.
                    spinner.setOrigin(spinner.getWidth() / 2f, spinner.getHeight() / 2f);
                    spinner.addAction(Actions.sequence(Actions.alpha(0f, 0f),
                            Actions.delay(0.1f),
                            Actions.alpha(1f, 0.3f)));
                    spinner.addAction(Actions.forever(Actions.rotateBy(360f, 1f)));
                    // The spinner is centred at 1.5 overlay sizes inside the container, which is
                    // 0.5 overlay sizes in panel coordinates. With an overlayWidth of 480, its
                    // centre is at x = 720 - 480 = 240.
                    spinner.setPosition(Constants.overlayWidth * 1.5f - spinner.getWidth() / 2f, Constants.overlayHeight * 1.5f - spinner.getHeight() / 2f);

                    container.addActor(spinner);
                    processingOverlay = container;
                    addActor(processingOverlay);
                    // buttons stay inactive while the ad is processing
                    replayButton.clearListeners();
                    nextButton.clearListeners();
                    break;
                case FAILED:
                case SHOWED:
                    // A pending win is revealed first. The new listeners below repeat the
                    // constructor's behaviour for replay and next.
                    if (levelWon) {
                        showWinIfPending();
                    }

                    replayButton.addListener(new ClickListener() {
                        @Override
                        public final void clicked(InputEvent event, float x, float y) {
                            if (game instanceof BubbleRound) {
                                Analytics.logEvent(Constants.gameName + " Campaign Restart", game.getLevel() + "", "", 0l);
                            }
                            if (game instanceof ArcadeGameMode) {
                                Analytics.logEvent(Constants.gameName + " ArcadeGame Restart", game.getLevel() + "", "", 0l);
                            }
                            game.retryLevel();
                        }
                    });
                    nextButton.addListener(new ClickListener() {
                        @Override
                        public final void clicked(InputEvent event, float x, float y) {
                            game.getInputState().pressed = false;
                            game.start();
                        }
                    });
                    if (processingOverlay != null) {
                        processingOverlay.remove();
                    }
                    break;
                // These outcomes only reveal a pending win. Button listeners and any overlay are
                // left as they are.
                case SKIPPED:
                case NO_FILL:
                    if (levelWon) {
                        showWinIfPending();
                    }
                    break;
            }
        }
    }

    /**
     * The flag check makes this one-shot: the win content is added at most once per WIN_GAME. This
     * holds whether the call comes from the timer task or from an ad outcome. A call with no
     * pending win does nothing.
     */
    final void showWinIfPending() {
        if (levelWon) {
            levelWon = false;
            if (!Constants.hideCompletedTitle) {
                resultGroup.addActor(levelCompletedTitle);
                resultGroup.addActor(trophyImage);
            }
            resultGroup.addActor(messageLabel);
            // Next and replay are made visible unless this is the last level.
            if (game.getLevel() != game.getLevelCount()) {
                nextButton.setVisible(true);
                replayButton.setVisible(true);
            }
        }
    }
}
