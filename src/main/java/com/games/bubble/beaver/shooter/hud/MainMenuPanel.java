/*
 * Shows a new-game button and a score counter. It listens for score events that move the counter
 * and for ad events that add or remove a loading overlay. A new-game click takes one of three
 * paths. A ClassicGame is reset in place and refilled. A ClassicGame2 is restarted directly when
 * saved state is disabled. Otherwise an ongoing ClassicGame2 is copied into the static
 * ClassicGame2.savedState and the app switches to a NewGameScreen. The counter's target doubles as
 * the score that gets saved.
 */
package com.games.bubble.beaver.shooter.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.tornefen.util.events.AdsEventType;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.ResetScoreEvent;
import com.tornefen.util.events.StartGameEvent;
import com.tornefen.util.events.UpdateScoreEvent;
import com.games.bubble.beaver.shooter.AimState;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.BubbleGrid;
import com.games.bubble.beaver.shooter.BubbleGroups;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.events.ScoreStatsEvent;
import com.games.bubble.beaver.shooter.games.ClassicGame;
import com.games.bubble.beaver.shooter.games.ClassicGame2;
import com.games.bubble.beaver.shooter.games.ClassicParamTable;
import com.games.bubble.beaver.shooter.games.GameMode;
import com.games.bubble.beaver.shooter.games.LevelData;
import com.games.bubble.beaver.shooter.handlers.BubbleGroup;
import com.games.bubble.beaver.shooter.handlers.ScoreListener;
import com.games.bubble.beaver.shooter.screens.NewGameScreen;
import com.games.bubble.beaver.shooter.screens.RateScreen;
import com.games.bubble.beaver.shooter.screens.ViewScale;
import com.games.bubble.beaver.shooter.ui.CounterLabel;

public final class MainMenuPanel extends Group implements EventListener {

    Group processingOverlay;
    Image newGameButton;
    CounterLabel counterLabel;

    /**
     * The mode must be a ClassicGame or a ClassicGame2. Any other object falls through to the
     * ClassicGame2 casts and throws a ClassCastException on click.
     */
    public MainMenuPanel(final Object mode) {
        setSize(ViewScale.scale, ViewScale.baseScale);

        setTouchable(Touchable.childrenOnly);

        newGameButton = new Image(Assets.atlas.findRegion("misc/new-game-btn"));
        newGameButton.setPosition(Constants.newGameButtonX, Constants.newGameButtonY);

        newGameButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float clickX, float clickY) {
                if (mode instanceof ClassicGame) {
                    ClassicGame game = (ClassicGame) mode;
                    // This path always uses the EASY, LARGE and NORMAL parameters. The
                    // ClassicGame2 restart below reads difficulty and bubble size from Settings
                    // instead.
                    LevelData data = ClassicParamTable.getParams(ClassicParamTable.Difficulty.EASY,
                            ClassicParamTable.Size.LARGE, ClassicParamTable.DeviceSize.NORMAL);

                    // Shot, drop, timing and aim state are cleared before the grid is refilled.
                    // Otherwise the new round would inherit falling bubbles, spare bubbles and
                    // timers from the previous one.
                    game.gameState = ClassicGame.State.ONGOING;
                    game.shooter.reset();
                    game.droppingBubbles.clear();
                    game.spareBubbles.clear();
                    game.bubbleStack.time = 0f;
                    game.dropAnimation = new BubbleGroup();
                    game.currentDropCount = 0;
                    game.levelIndex = 0;
                    game.levelDropCounts = ClassicGame.dropCounts;
                    game.aimState = AimState.NONE;
                    game.idleTime = 0f;
                    game.time = 0f;

                    // The event is obtained as a ScoreStatsEvent and used as a StartGameEvent. It
                    // is dispatched before the grid is filled.
                    StartGameEvent startEvent = PooledEvent.obtain(ScoreStatsEvent.class);
                    game.eventDispatcher.dispatch(startEvent);

                    BubbleGroups.fillTopRows(game.grid, data.rows, data.palette);

                    // The current and next colours are drawn from groups found in the freshly
                    // filled grid.
                    Array<Bubble.Group> groups = game.bubbleChecker.findGroups(game.grid);
                    game.currentColor = BubbleGroups.randomGroup(groups);
                    game.nextColor = BubbleGroups.randomGroup(groups);
                    game.levelIndex = 0;
                    game.shotsUntilDrop = game.nextDropCount();

                    // This works out to 7 minus the number of matches found for the current and
                    // next colours. For example, 2 matches gives 6 - 2 + 1 = 5.
                    game.droppedCount = 6 - game.bubbleChecker.findMatches(game.grid, game.currentColor, game.nextColor).size + 1;

                    ScoreListener handler = game.statsTracker;
                    // The tracker's score is zeroed directly, and a reset event carrying 0 goes
                    // out on its bus. This panel's RESET_SCORE case turns such an event into a
                    // counter target.
                    handler.score = 0;
                    ResetScoreEvent resetEvent = PooledEvent.obtain(ResetScoreEvent.class);
                    resetEvent.score = 0;
                    handler.eventBus.dispatch(resetEvent);

                } else if (!Constants.savedStateEnabled) {
                    ((ClassicGame2) mode).restart(ClassicParamTable.getParams(Settings.getDifficulty(),
                            Settings.getBubbleSize(), ClassicParamTable.DeviceSize.NORMAL), true);
                } else {
                    ClassicGame2 classic = (ClassicGame2) mode;
                    // A snapshot is taken only for an ONGOING game. For a WON game or any other
                    // state, the previous savedState is left untouched.
                    if (classic.gameState == GameMode.State.ONGOING) {
                        ClassicGame2.savedState = new ClassicGame2.SavedState();
                        // The copy has the same padding, size and cell size. Each cell stores only
                        // the bubble's group, with null for an empty cell, and is visited row by
                        // row.
                        ClassicGame2.savedState.grid = new BubbleGrid<>(classic.grid.padding, classic.grid.columns, classic.grid.rows, classic.grid.cellSize);
                        for (int y = 0; y < classic.grid.rows; y++) {
                            for (int x = 0; x < classic.grid.columns; x++) {
                                Bubble.BubbleState state = classic.grid.getAt(x, y);
                                ClassicGame2.savedState.grid.setAt(x, y, state == null ? null : state.group);
                            }
                        }
                        ClassicGame2.savedState.current = classic.currentBubble;
                        ClassicGame2.savedState.next = classic.nextBubble;
                        ClassicGame2.savedState.shots = classic.shotsLeft;
                        ClassicGame2.savedState.level = classic.level;
                        ClassicGame2.savedState.state = classic.gameState;
                        // The saved score is the counter's target, which the UPDATE_SCORE and
                        // RESET_SCORE cases keep in step with score events.
                        ClassicGame2.savedState.score = counterLabel.target;
                    }

                    // The rate screen is inserted only after a win while Settings reports the game
                    // as unrated. It is constructed with the NewGameScreen.
                    if (classic.gameState == GameMode.State.WON && !Settings.isRated()) {
                        GameHub.instance.setScreen(new RateScreen(new NewGameScreen()));
                    } else {
                        GameHub.instance.setScreen(new NewGameScreen());
                    }
                }
            }
        });

        counterLabel = new CounterLabel(0,
                new Label.LabelStyle(Assets.font, Color.BLACK));
        counterLabel.setPosition(400, 700);
        addActor(newGameButton);
        addActor(counterLabel);
    }

    @Override
    public void onEvent(Object rawEvent) {
        PooledEvent event = (PooledEvent) rawEvent;
        if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                case RESET_SCORE:
                    Gdx.app.log("SCORES", "" + ((ResetScoreEvent) event).score);
                    // RESET_SCORE goes through setTarget, while UPDATE_SCORE below writes the
                    // target field directly.
                    counterLabel.setTarget(((ResetScoreEvent) event).score);
                    break;
                case UPDATE_SCORE:
                    counterLabel.target = ((UpdateScoreEvent) event).score;
                    break;
            }
        }
        if (Constants.adsEnabled && event.getType() instanceof AdsEventType) {

            switch ((AdsEventType) event.getType()) {

                // The overlay uses the same geometry as LevelEndPanel's but slower timing. The
                // white cover starts fading at 0.3 s and is opaque at 0.5 s. The spinner appears
                // from 0.5 s to 0.7 s. The button keeps its listener here.
                case PROCESSING:
                    Group container = new Group();
                    container.setPosition(-Constants.overlayWidth, -Constants.overlayHeight);
                    container.setSize(Constants.overlayWidth * 3f, Constants.overlayHeight * 3f);
                    container.setTouchable(Touchable.childrenOnly);

                    Image clearColor = new Image(Assets.whitePixel);
                    clearColor.setColor(1f, 1f, 1f, 0f);
                    clearColor.setSize(Constants.overlayWidth * 3f, Constants.overlayHeight * 3f);

                    container.addActor(clearColor);

                    Image fadeImage = new Image(Assets.whitePixel);
                    fadeImage.setSize(Constants.overlayWidth * 3f, Constants.overlayHeight * 3f);
                    fadeImage.addAction(Actions.sequence(Actions.alpha(0f, 0f),
                            Actions.delay(0.3f),
                            Actions.alpha(1f, 0.2f)));
                    container.addActor(fadeImage);

                    Image spinner = new Image(Assets.atlas.findRegion("misc/loading"));
                    spinner.setOrigin(spinner.getWidth() / 2f, spinner.getHeight() / 2f);
                    spinner.addAction(Actions.sequence(Actions.alpha(0f, 0f),
                            Actions.delay(0.5f),
                            Actions.alpha(1f, 0.2f)));
                    spinner.addAction(Actions.forever(Actions.rotateBy(360f, 1f)));
                    spinner.setPosition(Constants.overlayWidth * 1.5f - spinner.getWidth() / 2f, Constants.overlayHeight * 1.5f - spinner.getHeight() / 2f);

                    container.addActor(spinner);
                    processingOverlay = container;
                    addActor(processingOverlay);
                    break;

                case FAILED:
                case SHOWED:
                    // The overlay is emptied, detached and nulled, so a repeated FAILED or SHOWED
                    // skips the removal. No other ad outcome removes it.
                    if (processingOverlay != null) {
                        processingOverlay.clear();
                        processingOverlay.remove();
                    }
                    processingOverlay = null;
                    break;
            }
        }
    }
}
