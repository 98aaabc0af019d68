/*
 * Runs one round of a bubble shooter: it fills a grid from stored level data, turns touch input
 * into aimed shots, lowers the board after a set number of shots, and decides win or loss. The
 * constructor builds the grid and helper objects, then loads the first turn; act() drives a small
 * state machine each frame and calls updateOngoing() during play, while draw() renders the grid,
 * the moving bubbles, the hints and the cannon. The position fields boardY, targetY and floorY are
 * shared by aiming, the loss test and drawing. Progress is reported as pooled events through the
 * inherited dispatcher.
 */
package com.games.bubble.beaver.shooter.games;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.tornefen.util.BubbleDrawer;
import com.tornefen.util.MathUtil;
import com.tornefen.util.events.BackPressEvent;
import com.tornefen.util.events.LevelEvent;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.RestartEvent;
import com.games.bubble.beaver.shooter.AimState;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.BubbleGrid;
import com.games.bubble.beaver.shooter.BubbleGroups;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.Display;
import com.games.bubble.beaver.shooter.LevelGenerator;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TrajectoryRenderer;
import com.games.bubble.beaver.shooter.AimHint;
import com.games.bubble.beaver.shooter.bubbletype.BubbleStats;
import com.games.bubble.beaver.shooter.cannon.SwappableCannonView;
import com.games.bubble.beaver.shooter.cannon.SwappableCannonViewImpl;
import com.games.bubble.beaver.shooter.events.LevelStatsEvent;
import com.games.bubble.beaver.shooter.events.ScoreStatsEvent;
import com.games.bubble.beaver.shooter.events.ShotStatsEvent;
import com.games.bubble.beaver.shooter.handlers.BubbleDropper;
import com.games.bubble.beaver.shooter.handlers.BubbleMover;
import com.games.bubble.beaver.shooter.handlers.BubbleShotTracker;
import com.games.bubble.beaver.shooter.screens.ViewScale;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;

/**
 * Subclasses supply the per-turn shots between drops, whether the tutorial runs and whether queued
 * bubble types are re-picked after removals; they may also add a move limit through
 * isOutOfMoves().
 */
public abstract class BubbleRound extends BaseGameMode implements TextLifecycleListener {
    /**
     * Mutable tuning values for one round, each defaulting to a Constants value except scale.
     */
    public static final class LevelConfig {
        public float bounceSpeed = Constants.BOUNCE_SPEED;
        public int columns = Constants.COLUMNS;
        public float cannonDepth = Constants.CANNON_DEPTH;
        public float descendSpeed = Constants.DESCEND_SPEED;
        public int height = Constants.ROWS;
        public float projectileSpeed = Constants.PROJECTILE_SPEED;
        public float scale = 0.952F;
        public float startY = Constants.START_Y;
    }


    /**
     * Static, so it counts loadTurn calls across every round instance, not per round.
     */
    private static int loadCount = 0;
    protected int levelId;
    private static int pendingCount = 0;
    /**
     * Static: only the first turn loaded after startup may enter the tutorial regardless of its
     * turn number, because loadTurn clears it.
     */
    public static boolean isFirstTurn = true;
    protected int turn;
    /**
     * Counts level-won and shot-stats events dispatched, across all rounds.
     */
    private static int eventCount = 0;
    /**
     * Accumulated frame time; it feeds the oscillation in swayX().
     */
    private float time;
    /**
     * Y of the cannon and the shot origin. After a load it changes only when getLineY() copies
     * targetY into it.
     */
    private float boardY;
    /**
     * Position the board descends toward each frame, clamped between floorY and config.startY.
     */
    private float targetY;
    private float floorY;
    /**
     * The grid has 20 more rows than the level height, leaving room for rows below the loaded
     * bubbles.
     */
    private BubbleGrid<Bubble.BubbleState> grid;
    /**
     * Sized to match the grid and handed to resolveShot each frame.
     */
    private com.games.bubble.beaver.shooter.BubbleDropper<Bubble.BubbleState> cellMap;
    private Array<Bubble.BubbleState> fallingBubbles;
    private Array<Bubble.BubbleState> poppedBubbles;
    /**
     * Holds in-flight shots plus per-turn totals (popped, dropped, best combo) that reset clears.
     */
    private BubbleShotTracker projectiles;
    private BubbleMover poppedAnimator;
    private BubbleDropper fallingAnimator;
    private SwappableCannonView cannon;
    private TrajectoryRenderer trajectory;
    private boolean hintPending;
    private BubbleGroups bubbleGroups;
    /**
     * Bubble type that will be fired with a single shot.
     */
    private Bubble.Type currentBubble;
    /**
     * The bubble that will be used after the current bubble.
     */
    private Bubble.Type nextBubble;
    /**
     * Shots remaining before the next drop: first the level's primary count, then refilled with
     * shotsPerDrop.
     */
    private int shotsLeft;
    private AimState aimState;
    /**
     * Seconds the pointer has been held; it resets to zero on any frame without a press.
     */
    private float aimHoldTime;
    /**
     * The number of times that a drop event has occurred.
     */
    private int dropCount;
    private int pendingRows;
    /**
     * The number of shots required before the board is dropped.
     */
    private int shotsPerDrop;
    private LevelConfig config;

    /**
     * Looked up once per instance; draw() checks only the warning line for null.
     */
    private TextureRegion roofDrawable = Assets.atlas.findRegion("misc/roof");
    private TextureRegion handDrawable = Assets.atlas.findRegion("misc/hand");
    private TextureRegion warningLineDrawable = Assets.atlas.findRegion("misc/warning-line");
    private float scrollOffset = 0;
    /**
     * Landed shots in the current turn; it is reported and zeroed on each load.
     */
    private int shotCount = 0;
    private boolean active = true;

    /**
     * The helpers must exist before loadTurn runs, because loadTurn resets them rather than
     * creating them.
     */
    public BubbleRound(PooledEventDispatcher<PooledEvent> eventQueue, LevelConfig config, int levelId, int startTurn) {
        super(eventQueue);
        this.config = config;
        this.levelId = levelId;
        // The cell size is the view width divided by Constants.COLUMNS, so bubbles fill the width
        // whatever config.columns holds.
        grid = new BubbleGrid<>(config.columns, config.height + 20, ViewScale.scale / Constants.COLUMNS,
                Constants.GRID_ROW_OFFSET, Constants.GRID_ROW_SPACING);
        cellMap = new com.games.bubble.beaver.shooter.BubbleDropper<>(grid.columns, grid.rows);
        fallingBubbles = new Array<>();
        poppedBubbles = new Array<>();
        projectiles = new BubbleShotTracker(eventDispatcher);
        fallingAnimator = new BubbleDropper(eventDispatcher, grid, fallingBubbles, Constants.FALL_SPEED);
        poppedAnimator = new BubbleMover(eventDispatcher, poppedBubbles, Constants.POP_SPEED);
        // The cannon sits at half the view width, the same x every shot starts from.
        cannon = new SwappableCannonViewImpl(ViewScale.scale / 2.0F, Constants.NEXT_BUBBLE_X,
                Constants.NEXT_BUBBLE_OFFSET_Y, grid.cellSize, Constants.NEXT_BUBBLE_SCALE);
        trajectory = new AimHint(Constants.AIM_HINT_LENGTH, Constants.AIM_HINT_SPACING);
        hintPending = false;
        bubbleGroups = new BubbleGroups();
        loadTurn(startTurn);
    }

    // Loads the given level and resets the round state.
    private void loadTurn(int turn) {
        loadCount++;
        // Reopens the round so act() processes frames again after a reload.
        closed = false;
        this.turn = turn;
        BubbleStats bubbleStats = new BubbleStats(Assets.levels.load(levelId,
                LevelGenerator.levelIndex(levelId, turn)));

        // Turn 0 and every 40th turn (40, 80, ...) set the hint flag unless bonuses are disabled
        // in settings.
        if (turn % 40 == 0 && !Settings.isBonusDisabled()) {
            hintPending = true;
        }
        // The tutorial state needs the subclass to allow it, plus either an early turn or the
        // first load since startup.
        state = (turn <= Constants.TUTORIAL_LEVELS || isFirstTurn)
                && isTutorialActive() ? State.INSTR : State.ONGOING;
        isFirstTurn = false;
        // Leftover shots and animating bubbles from the previous turn are discarded before the
        // grid is refilled.
        projectiles.reset();
        fallingBubbles.clear();
        poppedBubbles.clear();
        grid.clear();
        // The outer loop walks columns and the inner loop rows; setAt takes column first, and a
        // null type leaves the cell empty.
        for (int j = 0; j < bubbleStats.getColumnCount(); j++) {
            for (int i = 0; i < bubbleStats.getRowCount(); i++) {
                Bubble.Type type = bubbleStats.typeAt(i, j);
                grid.setAt(j, i,
                        type != null ? Bubble.createAt(grid, type,
                                j, i) : null);
            }
        }
        // Groups come from the freshly filled grid, so the level's preferred types are checked
        // against what is really on the board.
        Array<Bubble.Group> groups = bubbleGroups.findGroups(grid);
        boardY = config.startY;
        floorY = boardY;
        targetY = boardY;
        // The level's primary type is used only if its group is present. For example, a primary
        // type whose group was not placed in the grid is replaced by a type from a random present
        // group.
        currentBubble = bubbleStats.getPrimaryType() != null && groups.contains(
                Bubble.toGroup(bubbleStats.getPrimaryType()), true)
                ? bubbleStats.getPrimaryType()
                : Bubble.toType(BubbleGroups.randomGroup(groups));
        nextBubble = bubbleStats.getSecondaryType() != null && groups.contains(
                Bubble.toGroup(bubbleStats.getSecondaryType()), true)
                ? bubbleStats.getSecondaryType()
                : Bubble.toType(BubbleGroups.randomGroup(groups));
        // The first drop comes after primaryCount shots; later drops come after secondaryCount
        // plus the subclass value.
        shotsPerDrop = bubbleStats.getSecondaryCount() +
                getShotsPerDrop(turn);
        shotsLeft = bubbleStats.getPrimaryCount();
        aimState = AimState.NONE;
        aimHoldTime = 0;
        dropCount = 0;
        pendingRows = 0;
        // The event carries the new turn and the previous turn's shot count, so shotCount must be
        // read before it is zeroed.
        ScoreStatsEvent update = PooledEvent.obtain(ScoreStatsEvent.class);
        update.value = turn;
        update.shotTotal = shotCount;
        shotCount = 0;
        eventDispatcher.dispatch(update);
        // Publishes the cell size through static Display fields for code outside this class.
        Display.scaledBubbleSize = (Display.bubbleSize = grid.cellSize) * 1.0F;
    }

    @Override
    public final void retryLevel() {
        // The restart event reports the turn and its shot count before loadTurn zeroes the count
        // and reloads the same turn.
        LevelEvent update = PooledEvent.obtain(RestartEvent.class);
        update.moves = turn;
        update.score = shotCount;
        eventDispatcher.dispatch(update);
        loadTurn(turn);
    }

    @Override
    public final void start() {
        // Advances to the following turn. The constructor loads startTurn itself, without the
        // increment.
        loadTurn(turn + 1);
    }

    @Override
    public final int getLevel() {
        // Reports the turn number, which start() and loadTurn change, not levelId.
        return this.turn;
    }

    @Override
    public final float getLineY() {
        // Side effect: this copies the descent target into boardY. The per-frame descent in
        // updateOngoing takes effect only when a caller reads this line.
        boardY = targetY;
        return boardY - Constants.LINE_OFFSET;
    }

    /**
     * Unit direction from the cannon at (half width, boardY) to the pointer. libGDX nor() leaves a
     * zero-length vector unchanged, so a touch exactly on the cannon gives a zero direction.
     */
    private Vector2 aimVector(float x, float y) {
        return new Vector2(x - ViewScale.scale / 2.0F,
                y - boardY).nor();
    }

    /**
     * Only points more than 20 units below boardY count. With boardY 700, y 679 qualifies and y
     * 690 does not.
     */
    private boolean isInPlayArea(float y) {
        return y < boardY - 20.0F;
    }

    /**
     * Gap between the line at boardY minus cannonDepth and the outer edge of the lowest occupied
     * row. Example: boardY 800, depth 100, lowest row y 650, cell 60 gives 700 - 680 = 20.
     */
    private float distanceToBottomRow() {
        return (boardY - config.cannonDepth) -
                (grid.getRowY((float) BubbleGroups.lowestRow(grid)) +
                        (grid.cellSize / 2.0F));
    }

    /**
     * The round is lost once that gap reaches zero or goes below it.
     */
    private boolean isLost() {
        return distanceToBottomRow() <= 0.0F;
    }

    /**
     * Horizontal centre plus 100 times the oscillation of time, used by the tutorial preview and
     * the hand sprite.
     */
    private float swayX() {
        return ((ViewScale.scale / 2.0F) + (MathUtil.oscillate(time * Constants.HAND_SWAY_SPEED) * 100.0F)) -
                0.0F;
    }

    /**
     * Gets the number of shots to perform between drop events.
     */
    public abstract int getShotsPerDrop(int level);

    /**
     * Gates the tutorial state on load and the drawing of both trajectory hints.
     */
    public abstract boolean isTutorialActive();

    /**
     * In the shown code, this only decides whether queued types are re-picked after bubbles leave
     * the grid.
     */
    public abstract boolean canSwapBubbles();

    /**
     * True once a move limit has run out; a round has none unless its subclass sets one.
     */
    public boolean isOutOfMoves() {
        // By default no move limit exists, so only the distance test can end the round as lost.
        return false;
    }

    private State updateOngoing(float delta) {
        // Starts as ONGOING and becomes WON or LOST below; act() stores the returned value.
        State state = State.ONGOING;
        aimHoldTime = inputState.pressed ? aimHoldTime + delta : 0.0F;
        aimState = BubbleGroups.nextAimState(aimState, aimHoldTime,
                Constants.AIM_HOLD_TIME, isInPlayArea(inputState.position.y));

        // Check if the shot should be performed.
        if (!isInPlayArea(inputState.position.y) || !inputState.justReleased() ||
                projectiles.bubbles.size != 0 || this.state != State.ONGOING) {
            // The tap target is the box covering both the current bubble at the cannon and the
            // scaled next bubble at NEXT_BUBBLE_X, offset from boardY.
            if (MathUtil.isInRange(inputState.position.x, Math.min(
                    (ViewScale.scale / 2.0F) - (grid.cellSize / 2.0F),
                    Constants.NEXT_BUBBLE_X
                            - ((grid.cellSize * Constants.NEXT_BUBBLE_SCALE) / 2.0F)),
                    Math.max((ViewScale.scale / 2.0F) + (grid.cellSize / 2.0F),
                            Constants.NEXT_BUBBLE_X + ((grid.cellSize * Constants.NEXT_BUBBLE_SCALE) /
                                    2.0F)))
                    && MathUtil.isInRange(
                    inputState.position.y,
                    Math.min(
                            boardY - (grid.cellSize / 2.0F),
                            boardY + Constants.NEXT_BUBBLE_OFFSET_Y
                                    - ((grid.cellSize * Constants.NEXT_BUBBLE_SCALE) / 2.0F)),
                    Math.max(
                            boardY + (grid.cellSize / 2.0F),
                            boardY + Constants.NEXT_BUBBLE_OFFSET_Y
                                    + ((grid.cellSize * Constants.NEXT_BUBBLE_SCALE) / 2.0F)))
                    && Constants.SWAP_ENABLED && inputState.justReleased()
                    && currentBubble != null) {
                // The cannon animation starts first; then the two queued types trade places.
                this.cannon.beginReplace();
                // The bubble can be swapped.
                Bubble.Type type = currentBubble;
                currentBubble = nextBubble;
                nextBubble = type;
            }
        } else {
            // The unit direction is scaled by projectileSpeed, so every shot moves at the same
            // speed however far from the cannon the touch was.
            Vector2 aimVel = aimVector(inputState.position.x, inputState.position.y).scl(config.projectileSpeed);
            projectiles.addBubble(Bubble.create(currentBubble, ViewScale.scale / 2.0F, boardY,
                    aimVel.x, aimVel.y));
            currentBubble = nextBubble;
            // The new next type comes from the groups on the grid at firing time, so it matches a
            // group still present.
            nextBubble = Bubble.toType(
                    BubbleGroups.randomGroup(bubbleGroups.findGroups(grid)));
            shotsLeft--;
        }
        // The preview direction is clamped to within MAX_AIM_ANGLE of straight (0, -1) and traced
        // from the cannon to a point one unit along it.
        Vector2 redirected = MathUtil.clampAngle(aimVector(inputState.position.x, inputState.position.y),
                new Vector2(0.0F, -1.0F), Constants.MAX_AIM_ANGLE);
        trajectory.computeTrajectory(grid, ViewScale.scale / 2.0F,
                boardY, (ViewScale.scale / 2.0F) + redirected.x,
                boardY + redirected.y);

        // Advances the shots for this frame, with the grid, cellMap and the falling and popped
        // lists as targets.
        projectiles.resolveShot(fallingBubbles, poppedBubbles, grid, cellMap,
                config.projectileSpeed, config.bounceSpeed, delta);

        if (projectiles.removedCount > 0) {
            // After removals, a queued type whose group no longer exists on the board is replaced
            // with one from a present group.
            if (canSwapBubbles()) {
                Array<Bubble.Group> groups = bubbleGroups.findGroups(grid);
                if (!groups.contains(Bubble.toGroup(currentBubble), false)) {
                    currentBubble = Bubble.toType(BubbleGroups.randomGroup(groups));
                }
                if (!groups.contains(Bubble.toGroup(nextBubble), false)) {
                    nextBubble = Bubble.toType(BubbleGroups.randomGroup(groups));
                }
            }
        }

        // A shot has landed: count it and drop the board once the shots run out.
        if (projectiles.boardCleared) {
            shotCount += 1;
            if (this.shotsLeft == 0) {
                this.dropCount += 1;
                // A drop lets the descent fall one row step: for example, with cell 60 and spacing
                // 0.87, floorY becomes boardY - 52.2.
                floorY = boardY - grid.cellSize * grid.rowSpacing;
                this.shotsLeft = this.shotsPerDrop;
                // The division comes first: a gap of 300 with cell 60 and spacing 0.87 gives 5 *
                // 0.87 - 1 = 3.35, rounded to 3.
                this.pendingRows = Math.round(
                        distanceToBottomRow() / grid.cellSize * grid.rowSpacing - 1.0F);
            }
            // An empty grid wins; otherwise a closed gap or the subclass move limit loses.
            if (BubbleGroups.countBubbles(grid) == 0) {
                state = State.WON;
                grid.clear();
            } else if (isLost() || isOutOfMoves()) {
                state = State.LOST;
            }
        }
        // Each frame's descent restarts from boardY, the value last set by getLineY().
        targetY = boardY;
        float previousTargetY = targetY;
        // targetY moves by descendSpeed * delta and is clamped to the range floorY to startY. For
        // example, 60 * 0.016 moves it 0.96 per frame.
        targetY = MathUtil.clamp(targetY - (this.config.descendSpeed * delta),
                floorY, this.config.startY);
        // Loss is also caught on the frame the descent first reaches floorY from above, if the gap
        // has closed by then.
        if (previousTargetY > floorY && targetY == floorY && isLost()) {
            state = State.LOST;
        }
        // Grid bubbles are steered with the spring and damping constants every frame.
        for (int j = 0; j < grid.rows; j++) {
            for (int i = 0; i < grid.columns; i++) {
                Bubble.BubbleState bubbleState = grid.getAt(i, j);
                if (bubbleState != null) {
                    Bubble.steer(
                            bubbleState,
                            grid,
                            Constants.BUBBLE_SPRING,
                            Constants.BUBBLE_DAMPING,
                            delta);
                }
            }
        }

        // Falling bubbles get the same steering; popped bubbles are moved only by poppedAnimator.
        for (Bubble.BubbleState bubbleState : fallingBubbles) {
            Bubble.steer(bubbleState, grid,
                    Constants.BUBBLE_SPRING,
                    Constants.BUBBLE_DAMPING, delta);
        }

        // Groups are refreshed after every change this frame, ready for the next shot or swap.
        bubbleGroups.refreshGroups(grid);
        return state;
    }

    public void dropAllBubbles() {
        // Totals are reported before projectiles.reset() wipes them.
        ShotStatsEvent event = PooledEvent.obtain(ShotStatsEvent.class);
        event.roofMoves = dropCount;
        event.shotTotal = shotCount;
        event.level = turn;
        event.popped = projectiles.poppedTotal;
        event.dropped = projectiles.droppedTotal;
        event.combo = projectiles.bestCombo;
        eventDispatcher.dispatch(event);
        eventCount++;
        projectiles.reset();
        // Every grid bubble moves to the falling list and leaves its cell empty.
        for (int j = 0; j < grid.rows; j++) {
            for (int i = 0; i < grid.columns; i++) {
                Bubble.BubbleState bubbleState = grid.getAt(i,
                        j);
                if (bubbleState != null) {
                    grid.setAt(i, j, null);
                    fallingBubbles.add(bubbleState);
                }
            }
        }
        // Shuffle the falling bubbles so they do not drop in grid order.
        for (int i = 0; i < fallingBubbles.size / 2; i++) {
            int randomIndex = MathUtil.random(
                    fallingBubbles.size - 1);
            Bubble.BubbleState temp = fallingBubbles.get(i);
            fallingBubbles.set(i, fallingBubbles.get(randomIndex));
            fallingBubbles.set(randomIndex, temp);
        }
    }


    @Override
    public final void act(float delta) {
        if (closed) {
            return;
        }
        // Input is updated first, so justReleased() reflects this frame inside updateOngoing.
        inputState.update();
        State old = state;
        switch (state) {
            case INSTR:
                //instr level
                State nextState = inputState.pressed ? State.ONGOING : State.INSTR;
                trajectory.computeTrajectory(grid, ViewScale.scale / 2.0F,
                        boardY,
                        swayX(),
                        boardY
                                - 100.0f);
                state = nextState;
                break;
            // WON and LOST stay put until the turn is reloaded.
            case LOST:
                state = State.LOST;
                break;
            case ONGOING:
                state = updateOngoing(delta);
                break;
            case WON:
                state = State.WON;
                break;
        }
        // Comparing against the state before this frame makes each event fire once, on the
        // transition out of ONGOING.
        if (state == State.WON && old == State.ONGOING) {
            LevelStatsEvent update = PooledEvent
                    .obtain(LevelStatsEvent.class);
            update.level = turn;
            update.roofMoves = dropCount;
            update.shotTotal = shotCount;
            update.popped = projectiles.poppedTotal;
            update.dropped = projectiles.droppedTotal;
            update.combo = projectiles.bestCombo;
            eventDispatcher.dispatch(update);
            eventCount++;
        }
        if (state == State.LOST && old == State.ONGOING) {
            dropAllBubbles();
        }
        // These run in every state while open, so popped and falling bubbles keep moving after a
        // win or loss.
        this.poppedAnimator.update(delta);
        fallingAnimator.advance(delta);
        cannon.update(delta, boardY);
        time += delta;
    }


    /**
     * Draws a bubble at the given coordinates.
     */
    private void drawBubble(
            Batch spriteBatch,
            float x, float y,
            Bubble.Type type) {
        // Ghost mode draws at 25% alpha and enlarges by cellSize times bounceSpeed, then restores
        // full alpha for later draws.
        if (Constants.GHOST_BUBBLES) {
            spriteBatch.setColor(1f, 1f, 1f, 0.25f);
            BubbleDrawer.drawBubble(spriteBatch, x, y,
                    grid.cellSize + grid.cellSize * config.bounceSpeed,
                    Assets.bubbleRegion(type));
            spriteBatch.setColor(1f, 1f, 1f, 1f);
        } else {
            BubbleDrawer.drawBubble(spriteBatch, x, y,
                    grid.cellSize * 1.0f,
                    Assets.bubbleRegion(type));
        }

    }


    /**
     * Draws the given bubble list using the given sprite batch..
     */
    private void drawBubbles(
            Batch spriteBatch,
            Array<Bubble.BubbleState> bubbles) {
        for (Bubble.BubbleState bubbleState : bubbles) {
            drawBubble(spriteBatch, bubbleState.position.x,
                    bubbleState.position.y, bubbleState.type);
        }
    }

    @Override
    public final void draw(Batch spriteBatch, float parentAlpha) {
        // Drawn at boardY minus cannonDepth, the same line distanceToBottomRow measures against,
        // widened by the extra width and centred.
        if (warningLineDrawable != null) {
            spriteBatch.draw(warningLineDrawable,
                    ((ViewScale.scale / 2.0F) - (this.warningLineDrawable.getRegionWidth() / 2)) -
                            (Constants.WARNING_LINE_EXTRA_WIDTH / 2.0F),
                    (boardY - config.cannonDepth) +
                            Constants.WARNING_LINE_OFFSET_Y,
                    this.warningLineDrawable.getRegionWidth() + Constants.WARNING_LINE_EXTRA_WIDTH,
                    this.warningLineDrawable.getRegionHeight());
        }

        // Draw order sets layering: later calls appear on top, so shots, falling and popped
        // bubbles cover the grid and roof.
        for (int i = 0; i < grid.rows; i++) {
            for (int j = 0; j < grid.columns; j++) {
                Bubble.BubbleState bubble = grid.getAt(j, i);
                if (bubble != null) {
                    drawBubble(spriteBatch, bubble.position.x, bubble.position.y,
                            bubble.type);
                }
            }
        }
        // The roof is hidden once the round is won or lost.
        if (this.state != State.WON
                && this.state != State.LOST) {
            spriteBatch.draw(this.roofDrawable,
                    (ViewScale.scale / 2.0F) - (this.roofDrawable.getRegionWidth() / 2) -
                            (Constants.ROOF_EXTRA_WIDTH / 2.0F),
                    (Constants.ROOF_Y - this.roofDrawable.getRegionHeight()) - 1.0F,
                    this.roofDrawable.getRegionWidth() + Constants.ROOF_EXTRA_WIDTH,
                    this.roofDrawable.getRegionHeight());
        }

        drawBubbles(spriteBatch, this.projectiles.bubbles);
        drawBubbles(spriteBatch, fallingBubbles);
        drawBubbles(spriteBatch, poppedBubbles);

        //render trajectory cannon hint
        if (this.state == State.INSTR && isTutorialActive()) {
            // Indexes the region array by ordinal, so currentBubble must be non-null here.
            trajectory.draw(spriteBatch, 15.0F,
                    Assets.bubbleRegions[currentBubble.ordinal()]);
        }
        if (this.state == State.ONGOING && this.currentBubble != null &&
                this.aimState != AimState.NONE) {
            // The aim hint is opaque when the aim state is INSIDE and 40% alpha otherwise; alpha
            // is restored afterwards.
            spriteBatch.setColor(1f, 1f, 1f,
                    this.aimState == AimState.INSIDE ? 1f : 0.4f);
            if (isTutorialActive()) {
                trajectory.draw(spriteBatch, 15.0F,
                        Assets.bubbleRegion(currentBubble));
            }
            spriteBatch.setColor(1f, 1f, 1f, 1f);
        }
        if (this.state == State.ONGOING || this.state == State.INSTR) {
            // Textures are refreshed every frame, so swaps and re-picks show at once.
            this.cannon.setTextures(Assets.bubbleRegion(this.currentBubble),
                    Assets.bubbleRegion(this.nextBubble));
            this.cannon.draw(spriteBatch);
        }
        //render hand tutorial
        if (this.state == State.INSTR && Constants.SHOW_HAND) {
            // The hand follows the same swayX() target as the tutorial preview, shifted by
            // HAND_OFFSET_X.
            spriteBatch.draw(handDrawable,
                    (swayX() - Constants.HAND_OFFSET_X),
                    Constants.HAND_Y);
        }
    }

    @Override
    public final void sendLevelInfo() {
        // Reports the current turn when back is pressed.
        BackPressEvent backPressEvent = PooledEvent.obtain(BackPressEvent.class);
        backPressEvent.value = this.turn;
        eventDispatcher.dispatch(backPressEvent);
    }
}
