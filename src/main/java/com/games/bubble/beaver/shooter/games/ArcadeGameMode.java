/*
 * Runs one arcade level as a scene2d actor. startLevel loads a level's four speed values and
 * bubble layout into the grid, draws the loaded and next shot types from the groups present, and
 * resets counters. Each act tick steps a state machine. In ONGOING, updateOngoing reads the
 * pointer, fires or swaps shots, lets the shot tracker resolve hits, eases the scroll speed toward
 * a slow or fast target and tests the lose line. Leaving ONGOING for WON or LOST dispatches a
 * stats event once. draw renders the grid, the bubble lists, the roof and the cannon from the same
 * shared fields.
 */
package com.games.bubble.beaver.shooter.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.tornefen.physics.SpringBody;
import com.tornefen.util.BubbleDrawer;
import com.tornefen.util.InputState;
import com.tornefen.util.MathUtil;
import com.tornefen.util.events.BackPressEvent;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.RestartEvent;
import com.games.bubble.beaver.shooter.AimState;
import com.games.bubble.beaver.shooter.AimHint;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.Bubble.BubbleState;
import com.games.bubble.beaver.shooter.BubbleDropper;
import com.games.bubble.beaver.shooter.BubbleGrid;
import com.games.bubble.beaver.shooter.BubbleGroups;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.Display;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.LevelGenerator;
import com.games.bubble.beaver.shooter.LevelParamManager;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TrajectoryRenderer;
import com.games.bubble.beaver.shooter.bubbletype.FloatStats;
import com.games.bubble.beaver.shooter.cannon.SwappableCannonView;
import com.games.bubble.beaver.shooter.cannon.SwappableCannonViewImpl;
import com.games.bubble.beaver.shooter.events.LevelStatsEvent;
import com.games.bubble.beaver.shooter.events.ScoreStatsEvent;
import com.games.bubble.beaver.shooter.events.ShotStatsEvent;
import com.games.bubble.beaver.shooter.handlers.BubbleMover;
import com.games.bubble.beaver.shooter.handlers.BubbleShotTracker;
import com.games.bubble.beaver.shooter.screens.ArcadeEntry;
import com.games.bubble.beaver.shooter.screens.ViewScale;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;

public class ArcadeGameMode extends BaseGameMode implements TextLifecycleListener {

    /**
     * Static, so it is shared by every instance; it is bumped once for each level that ends in a
     * win or a loss.
     */
    private static int completedLevels = 0;
    private TextureRegion roofSprite = Assets.atlas.findRegion("misc/roof");
    private TextureRegion warningLineSprite = Assets.atlas.findRegion("misc/warning-line");
    /**
     * Baseline of the cannon and the lose line. After startLevel, only getLineY moves it, by
     * copying targetRoofY.
     */
    private float roofY;
    /**
     * Where the scroll wants roofY to be. updateOngoing recomputes it each tick as roofY plus
     * scrollSpeed times dt.
     */
    private float targetRoofY;
    /**
     * Vertical velocity of the scroll; it is also added to each new shot's y velocity.
     */
    private float scrollSpeed;
    private Bubble.Type currentBubbleType;
    private Bubble.Type nextBubbleType;
    private AimState aimState;
    private boolean wasAimed = false;

    private boolean firstRoundPending = true;
    private BubbleGrid<BubbleState> bubbleGrid;
    private BubbleDropper<BubbleState> bubbleGridView;
    /**
     * The same array is handed to the drop handler in the constructor, so clearing or adding here
     * changes what that handler moves.
     */
    private Array<BubbleState> fallingBubbles;
    /**
     * Shared with effectLayer in the same way.
     */
    private Array<BubbleState> poppingBubbles;
    private BubbleShotTracker shooter;
    private SwappableCannonView cannonView;
    private com.games.bubble.beaver.shooter.handlers.BubbleDropper bubbleLayer;
    private BubbleMover effectLayer;
    private TrajectoryRenderer aimLine;
    /**
     * Seconds the pointer has been held down; it drops to 0 on any tick without a press.
     */
    private float idleTime;
    private int level;
    /**
     * Counts both fired shots and ticks where the shooter reports boardCleared; the stats events
     * report half of it.
     */
    private int shotCount;
    /**
     * Offset kicked by bomb explosions and sprung back toward zero in act.
     */
    private SpringBody shake;
    /**
     * Loaded per level. dropThreshold is compared with the roof-to-lowest-row distance, dropStep
     * is added to scrollSpeed after clears, and slowSpeed and fastSpeed are the two scroll
     * targets.
     */
    float dropThreshold;
    float dropStep;
    float slowSpeed;
    float fastSpeed;
    LevelParamManager.ArcadeLevelParams additionalParams;
    private BubbleGroups groupFinder;

    private boolean bonusRound;

    private float elapsedTime;

    /**
     * Builds the grid and the handlers around the shared falling and popping arrays. It then calls
     * startLevel last, because startLevel fills the grid and resets the shooter created here.
     */
    public ArcadeGameMode(PooledEventDispatcher<PooledEvent> eventDispatcher, int startLevel) {
        super(eventDispatcher);
        int nCols = Constants.GRID_COLUMNS;
        int nRows = Constants.GRID_ROWS;
        // The view width split across the columns, e.g. a scale of 480 over 10 columns gives 48.
        float bubbleRadius = ViewScale.scale / nCols;
        float topYAdjust = Constants.GRID_TOP_OFFSET;
        float spacing = Constants.GRID_ROW_SPACING;
        bubbleGrid = new BubbleGrid<BubbleState>(nCols, nRows, bubbleRadius, topYAdjust, spacing);
        bubbleGridView = new BubbleDropper<BubbleState>(bubbleGrid.columns, bubbleGrid.rows);
        fallingBubbles = new Array<BubbleState>();
        poppingBubbles = new Array<BubbleState>();
        shooter = new BubbleShotTracker(eventDispatcher);
        cannonView = new SwappableCannonViewImpl(getCenterX(), Constants.SWAP_X, Constants.SWAP_Y_OFFSET, bubbleGrid.cellSize, Constants.SWAP_SCALE);
        bubbleLayer = new com.games.bubble.beaver.shooter.handlers.BubbleDropper(eventDispatcher, bubbleGrid, fallingBubbles, Constants.DROP_SPEED);
        effectLayer = new BubbleMover(eventDispatcher, poppingBubbles, Constants.POP_SPEED);
        aimLine = new AimHint(Constants.AIM_HINT_LENGTH, Constants.AIM_HINT_SPACING);
        bonusRound = false;
        groupFinder = new BubbleGroups();
        shake = new SpringBody();
        startLevel(startLevel);
    }

    /**
     * Dispatches the level in moves and shotCount in score before startLevel zeroes shotCount, so
     * this order keeps the counts that are reported.
     */
    @Override
    public final void retryLevel() {
        RestartEvent evt = PooledEvent.obtain(RestartEvent.class);
        evt.moves = level;
        evt.score = shotCount;
        eventDispatcher.dispatch(evt);
        startLevel(level);
    }

    /**
     * Advances to the level after the current one.
     */
    @Override
    public final void start() {
        startLevel(level+1);
    }

    @Override
    public final int getLevel() {
        return level;
    }

    @Override
    public final int getLevelCount() {
        return Constants.SHOT_LIMIT;
    }

    @Override
    public final Screen getScreen() {
        return new ArcadeEntry();
    }

    @Override
    public final GameName getGameName() {
        return GameName.ARCADE;
    }


    /**
     * Resets per-level state. Clearing pressed and released and syncing both positions keeps a
     * touch left over from an earlier screen from firing a shot on the first tick.
     */
    private void startLevel(int levelNum) {

        inputState.pressed = false;
        inputState.released = false;
        inputState.position.set(Gdx.input.getX(), Gdx.input.getY());
        inputState.previousPosition.set(inputState.position);
        level = levelNum;

        // The layout and its four speed values come from the arcade pack, at the index
        // LevelGenerator maps this level to.
        FloatStats levelOptions = new FloatStats(Assets.levels.load(Constants.ARCADE_LEVEL_PACK,
                LevelGenerator.levelIndex(Constants.ARCADE_LEVEL_PACK, levelNum)));

        slowSpeed = levelOptions.getFirst();
        fastSpeed = levelOptions.getSecond();
        dropStep = levelOptions.getThird();
        dropThreshold = levelOptions.getFourth();

        additionalParams = LevelParamManager.getArcadeParams(levelNum);

        // Above level 10, fastSpeed is shifted by slowdownVel and clamped to [-15, -5]: -4 plus -3
        // gives -7 and stays, while -20 becomes -15.
        if (levelNum > 10) {
            fastSpeed = MathUtil.clamp(fastSpeed + additionalParams.slowdownVel, -15.0F, -5.0F);
        }

        // A per-level start counter persisted under a key with the level number appended, flushed
        // at once.
        int startCount = Settings.getInstance().getInt("ARCADE_START_COUNT" + levelNum, 0);
        int newStartCount = startCount + 1;
        Settings.getInstance().putInt("ARCADE_START_COUNT" + levelNum, newStartCount);
        Settings.flush();

        // Every 40th level can set bonusRound; this only ever sets it to true.
        boolean bonusRoundCondition = levelNum % 40 == 0;
        if (bonusRoundCondition && !Settings.isBonusDisabled()) {
            bonusRound = true;
        }

        state = State.ONGOING;

        shooter.reset();
        fallingBubbles.clear();
        poppingBubbles.clear();

        // Every layout cell is written, with null for empty ones, after the grid is cleared.
        bubbleGrid.clear();
        for (int y = 0; y < levelOptions.getRowCount(); y++) {
            for (int x = 0; x < levelOptions.getColumnCount(); x++) {
                Bubble.Type type = levelOptions.typeAt(y, x);
                BubbleState bubble = null;
                if (type != null) {
                    bubble = Bubble.createAt(bubbleGrid, type, x, y);
                }
                bubbleGrid.setAt(x, y, bubble);
            }
        }

        // The roof sits a fixed offset from the lowest occupied row. Setting the target equal to
        // it means the first tick starts with no scroll.
        int baseRow = BubbleGroups.lowestRow(bubbleGrid);
        roofY = bubbleGrid.getRowY((float) baseRow) + Constants.CANNON_Y_OFFSET;
        targetRoofY = roofY;

        scrollSpeed = slowSpeed;

        // The loaded and next types are drawn independently from the groups present, so they may
        // match.
        Bubble.Group pickedGroup = BubbleGroups.randomGroup(groupFinder.findGroups(bubbleGrid));
        currentBubbleType = Bubble.toType(pickedGroup);
        pickedGroup = BubbleGroups.randomGroup(groupFinder.findGroups(bubbleGrid));
        nextBubbleType = Bubble.toType(pickedGroup);
        aimState = AimState.NONE;

        elapsedTime = 0;
        shotCount = 0;
        ScoreStatsEvent scoreStats = PooledEvent.obtain(ScoreStatsEvent.class);
        scoreStats.value = levelNum;
        scoreStats.third = 0;
        eventDispatcher.dispatch(scoreStats);

        // Publishes this grid's cell size to the global Display values.
        Display.bubbleSize = bubbleGrid.cellSize;
        Display.scaledBubbleSize = 1.0F * Display.bubbleSize;

    }

    /**
     * Has a side effect: it commits targetRoofY to roofY, so the scroll computed in updateOngoing
     * only takes hold once this is called. It returns the line LINE_Y_OFFSET above the roof.
     */
    @Override
    public final float getLineY() {
        roofY = targetRoofY;
        return roofY - Constants.LINE_Y_OFFSET;
    }

    /**
     * The camera shows world y from the line down, and the line goes above world y 0, where the
     * bounds start; a tap there counts as if the bounds started at the line.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Math.min(0, ...) is 0 when the line is at or above 0, so only a negative line shifts y.
        // With the line at -30, a tap at y 10 becomes 40.
        return super.hit(x, y - Math.min(0, roofY - Constants.LINE_Y_OFFSET), touchable);
    }

    private float getCenterX() {
        return bubbleGrid.getPixelWidth() / 2.0F;
    }

    /**
     * A unit vector from the cannon at (center x, roofY) to the pointer; a pointer exactly on the
     * cannon yields a zero vector, since nor leaves zero length unchanged.
     */
    private Vector2 aimDirection(float screenX, float screenY) {
        return new Vector2(screenX - getCenterX(), screenY - roofY).nor();
    }

    /**
     * Inside means the magnitude of MathUtil.angle from the cannon to the pointer is under
     * MAX_AIM_ANGLE.
     */
    private boolean isPointerInside(float screenX, float screenY) {
        return Math.abs(MathUtil.angle(screenX - getCenterX(), screenY - roofY)) < Constants.MAX_AIM_ANGLE;
    }




    /**
     * Returns ONGOING unless the grid empties after a clear (WON) or the lowest row crosses the
     * lose line (LOST). The loss test runs after the win test, so it wins when both hold on one
     * tick.
     */
    private State updateOngoing(InputState input, float dt) {
        State newState;

        newState = State.ONGOING;

        if (input.pressed) {
            idleTime += dt;
        } else {
            idleTime = 0;
        }
        // The aim state is derived from its previous value, the hold time, the aim delay and
        // whether the pointer is inside the cone.
        aimState = BubbleGroups.nextAimState(aimState,
                idleTime,
                Constants.AIM_DELAY,
                isPointerInside(input.position.x, input.position.y));

        // A shot needs a release this tick, inside the aim cone, with a loaded type.
        if (isPointerInside(input.position.x, input.position.y) && input.justReleased()
                && currentBubbleType != null) {
            //Allow shooting!
            Vector2 shotDir = aimDirection(input.position.x, input.position.y);
            shotDir = shotDir.scl(Constants.SHOT_SPEED);

            // The shot starts at the cannon, and scrollSpeed is added to its y velocity so it
            // moves with the scrolling board.
            BubbleState newBubble = Bubble.create(currentBubbleType,
                    getCenterX(),
                    roofY,
                    shotDir.x,
                    shotDir.y + scrollSpeed);
            shooter.addBubble(newBubble);
            shotCount++;

            // The next type is picked from the groups on the grid plus the shots in flight. If
            // none exist it becomes null, and once that reaches the loaded slot, shooting stops.
            Array<Bubble.Group> possibleGroups = groupFinder.findGroups(bubbleGrid);
            possibleGroups.addAll(BubbleGroups.groupsOf(shooter.bubbles));
            Bubble.Group pickedGroup = BubbleGroups.randomGroup(possibleGroups);
            currentBubbleType = nextBubbleType;
            if (pickedGroup != null) {
                nextBubbleType = Bubble.toType(pickedGroup);
            } else {
                nextBubbleType = null;
            }
        } else {
            //detect swap buttons
            float buttonX = input.position.x;
            float buttonY = input.position.y;

            // The swap hit box is the union, via min and max, of the cannon's one-cell box and the
            // scaled swap box at SWAP_X.
            float buttonLeftCannon = getCenterX() - (bubbleGrid.cellSize / 2.0F);
            float buttonRightCannon = getCenterX() + (bubbleGrid.cellSize / 2.0F);
            float buttonTopCannon = roofY - (bubbleGrid.cellSize / 2.0F);
            float buttonBottomCannon = roofY + (bubbleGrid.cellSize / 2.0F);

            float buttonLeftSwap = Constants.SWAP_X - (bubbleGrid.cellSize * Constants.SWAP_SCALE / 2.0F);
            float buttonRightSwap = Constants.SWAP_X + (bubbleGrid.cellSize * Constants.SWAP_SCALE / 2.0F);
            float buttonTopSwap = roofY + Constants.SWAP_Y_OFFSET - (bubbleGrid.cellSize * Constants.SWAP_SCALE / 2.0F);
            float buttonBottomSwap = roofY + Constants.SWAP_Y_OFFSET + (bubbleGrid.cellSize * Constants.SWAP_SCALE / 2.0F);

            float buttonLeft = Math.min(buttonLeftCannon, buttonLeftSwap);
            float buttonRight = Math.max(buttonRightCannon, buttonRightSwap);
            float buttonTop = Math.min(buttonTopCannon, buttonTopSwap);
            float buttonBottom = Math.max(buttonBottomCannon, buttonBottomSwap);

            boolean isButton = MathUtil.isInRange(buttonX, buttonLeft, buttonRight)
                    && MathUtil.isInRange(buttonY, buttonTop, buttonBottom);

            // Swapping lives in the else branch, so a release that fires a shot never also swaps.
            if (isButton && Constants.SWAP_ENABLED) {
                if (input.justReleased() && currentBubbleType != null) {
                    cannonView.beginReplace();
                    Bubble.Type swap = currentBubbleType;
                    currentBubbleType = nextBubbleType;
                    nextBubbleType = swap;
                }
            }
        }

        // The preview direction is clamped to within MAX_AIM_ANGLE of straight down (0, -1), so it
        // stays in range even with the pointer outside the cone.
        Vector2 aimDir = MathUtil.clampAngle(aimDirection(input.position.x, input.position.y),
                new Vector2(0, -1),
                Constants.MAX_AIM_ANGLE);
        aimLine.computeTrajectory(bubbleGrid,
                getCenterX(), roofY,
                getCenterX() + aimDir.x,
                roofY + aimDir.y);

        // removedCount, boardCleared and bombExploded are read from shooter right after this call.
        shooter.resolveShot(fallingBubbles,
                poppingBubbles,
                bubbleGrid,
                bubbleGridView,
                Constants.SHOT_SPEED,
                Constants.SHOT_RADIUS,
                dt);
        // After removals, a loaded or next type whose group is gone from the grid is replaced by a
        // random present group. An empty group list leaves both as they are.
        if (shooter.removedCount > 0) {
            Array<Bubble.Group> possibleGroups = groupFinder.findGroups(bubbleGrid);
            if (possibleGroups.size != 0) {
                if (!possibleGroups.contains(Bubble.toGroup(currentBubbleType), false)) {
                    Bubble.Group pickedGroup = BubbleGroups.randomGroup(possibleGroups);
                    currentBubbleType = Bubble.toType(pickedGroup);
                }
                if (!possibleGroups.contains(Bubble.toGroup(nextBubbleType), false)) {
                    Bubble.Group next = BubbleGroups.randomGroup(possibleGroups);
                    nextBubbleType = Bubble.toType(next);
                }
            }
        }

        // A removal adds dropStep to the scroll, and a bomb adds five times that plus a shake kick
        // of 10 to 20 units in a random direction on each axis.
        if (shooter.boardCleared) {
            int removed = shooter.removedCount;
            boolean isBombRemoved = shooter.bombExploded;

            if (removed > 0) {
                scrollSpeed += dropStep;
            }
            if (isBombRemoved) {
                shake.x += MathUtil.random(10.0F, 20.0F) * MathUtil.randomSign();
                shake.y += MathUtil.random(10.0F, 20.0F) * MathUtil.randomSign();
                scrollSpeed += 5 * dropStep;
            }
            shotCount++;
            // WON needs the grid to hold no bubbles at all.
            int groupCount = BubbleGroups.countBubbles(bubbleGrid);
            if (groupCount == 0) {
                newState = State.WON;
            }
        }

        // The target restarts from roofY each tick. Repeated ticks therefore do not accumulate the
        // scroll unless getLineY commits roofY in between.
        targetRoofY = roofY;
        int bubbleRows = BubbleGroups.lowestRow(bubbleGrid);
        // This is the roof-to-lowest-row distance. Above dropThreshold plus DANGER_MARGIN the
        // target is slowSpeed; otherwise it is fastSpeed.
        float bottomEdgeY = roofY - bubbleGrid.getRowY((float) bubbleRows);
        float targetVel;
        if (bottomEdgeY > dropThreshold + Constants.DANGER_MARGIN) {
            targetVel = slowSpeed;
        } else {
            targetVel = fastSpeed;
        }
        float inertia = 0.9f;
        float resp = 0.1f;
        // A 90/10 blend per tick: from 0 toward -10 the speed is -1 after one tick and -1.9 after
        // two.
        scrollSpeed = scrollSpeed * inertia + targetVel * resp;
        targetRoofY += scrollSpeed * dt;

        float visibleEnd = bubbleGrid.getRowY((float) bubbleRows) + bubbleGrid.cellSize / 2.0F;
        // The loss test uses the lowest row's center plus half a cell. With roofY 100 and
        // LOSE_LINE_OFFSET 40 the limit is 65, so an edge at 70 loses.
        boolean lost = visibleEnd > roofY - Constants.LOSE_LINE_OFFSET + 5;
        if (lost) {
            newState = State.LOST;
        }

        // Every grid bubble is sprung toward its cell with the steer stiffness and damping.
        for (int y = 0; y < bubbleGrid.rows; y++) {
            for (int x = 0; x < bubbleGrid.columns; x++) {
                BubbleState bubble = bubbleGrid.getAt(x, y);
                if (bubble != null) {
                    Bubble.steer(bubble,
                            bubbleGrid,
                            Constants.STEER_STIFFNESS,
                            Constants.STEER_DAMPING,
                            dt);
                }
            }
        }

        for (BubbleState bubble : fallingBubbles) {
            Bubble.steer(bubble,
                    bubbleGrid,
                    Constants.STEER_STIFFNESS,
                    Constants.STEER_DAMPING,
                    dt);
        }

        // Refreshes the group cache so the next tick sees this tick's changes.
        groupFinder.refreshGroups(bubbleGrid);

        return newState;
    }


    private void drawBubble(SpriteBatch batch,
                            float centerX, float centerY,
                            Bubble.Type type) {
        // A null type draws nothing, which covers an empty cannon slot.
        if (type != null) {
            BubbleDrawer.drawBubble(batch, centerX, centerY, bubbleGrid.cellSize, Assets.bubbleRegion(type));
        }
    }

    private void drawBubbles(SpriteBatch batch, Array<BubbleState> bubbles) {
        for (BubbleState bubble : bubbles) {
            drawBubble(batch,
                    bubble.position.x,
                    bubble.position.y,
                    bubble.type);
        }
    }

    @Override
    public final void sendLevelInfo() {
        // Sends the current level in a BackPressEvent.
        BackPressEvent backPressEvent = PooledEvent.obtain(BackPressEvent.class);
        backPressEvent.value = level;
        eventDispatcher.dispatch(backPressEvent);
    }

    @Override
    public final void act(float deltaTime) {

        // While closed, nothing advances: no input, no handlers, no elapsed time.
        if (!closed) {
            inputState.update();

            GameMode.State oldState = state;
            switch (state) {
                case INSTR: {

                    State newState;

                    // Any press leaves the instructions; until then the aim preview sweeps side to
                    // side.
                    if (inputState.pressed) {
                        newState = State.ONGOING;
                    } else {
                        newState = State.INSTR;
                    }

                    float maxX = 100;
                    float minX = -100;

                    // (maxX - minX) / 2 is 100, so the target x is the center plus 100 times the
                    // oscillate value, at a fixed y of 400.
                    aimLine.computeTrajectory(bubbleGrid,
                            getCenterX(),
                            roofY,
                            getCenterX() + MathUtil.oscillate(elapsedTime * Constants.INSTR_SWEEP_SPEED) * (maxX - minX) / 2,
                            400);

                    state = newState;
                    break;
                }
                // WON and LOST hold until startLevel sets a new state.
                case LOST: {
                    state = State.LOST;
                    break;
                }
                case ONGOING: {
                    state = updateOngoing(inputState, deltaTime);
                    break;
                }
                case WON: {
                    state = State.WON;
                    break;
                }
            }

            // Comparing with oldState fires the win event only on the tick the state changes.
            if (state == State.WON && oldState == State.ONGOING) {
                LevelStatsEvent wonEvent = PooledEvent.obtain(LevelStatsEvent.class);
                wonEvent.level = level;
                wonEvent.misses = shooter.missCount;
                wonEvent.hits = shooter.hitShotCount;
                wonEvent.floatingHits = shooter.floatingHitCount;
                // Integer division runs before rounding, so 7 gives 3.
                wonEvent.shotTotal = Math.round(shotCount / 2);
                eventDispatcher.dispatch(wonEvent);
                completedLevels++;
                shotCount = 0;

                LevelParamManager.maybeUpdate();
            }

            // On a loss, after the stats event, every grid bubble moves into fallingBubbles so the
            // board drops away.
            if (state == State.LOST && oldState == State.ONGOING) {
                ShotStatsEvent event = PooledEvent.obtain(ShotStatsEvent.class);
                event.misses = shooter.missCount;
                event.hits = shooter.hitShotCount;
                event.floatingHits = shooter.floatingHitCount;
                event.shotTotal = Math.round(shotCount / 2);
                event.level = level;
                eventDispatcher.dispatch(event);
                completedLevels++;
                shotCount = 0;

                shooter.reset();

                for (int y = 0; y < bubbleGrid.rows; y++) {
                    for (int x = 0; x < bubbleGrid.columns; x++) {
                        BubbleState bubble = bubbleGrid.getAt(x, y);
                        if (bubble != null) {
                            bubbleGrid.setAt(x, y, null);
                            fallingBubbles.add(bubble);
                        }
                    }
                }

                // shuffle the bubbles that now fall off the board
                for (int i = 0; i < fallingBubbles.size / 2; i++) {
                    // Each index in the first half is swapped with a random index; 6 bubbles get 3
                    // swaps.
                    int j = MathUtil.random(fallingBubbles.size - 1);
                    BubbleState tmp = fallingBubbles.get(i);
                    fallingBubbles.set(i, fallingBubbles.get(j));
                    fallingBubbles.set(j, tmp);
                }
            }

            // Both handlers advance in every state, so the falling and popping animations continue
            // after a win or loss.
            effectLayer.update(deltaTime);
            bubbleLayer.advance(deltaTime);

            // spring the shake offset back towards rest
            SpringBody spring = shake;
            // A stiffness of 1000 pulls toward zero, and velocity keeps 75% per tick. Velocity is
            // updated before position, and the forces are then zeroed so each tick starts fresh.
            spring.forceX += (0 - spring.x) * 1000;
            spring.forceY += (0 - spring.y) * 1000;

            spring.velocityX *= 0.75f;
            spring.velocityY *= 0.75f;

            spring.velocityX += spring.forceX / spring.mass * deltaTime;
            spring.velocityY += spring.forceY / spring.mass * deltaTime;

            spring.x += spring.velocityX * deltaTime;
            spring.y += spring.velocityY * deltaTime;

            spring.forceX = 0;
            spring.forceY = 0;

            // The cannon view follows roofY.
            cannonView.update(deltaTime, roofY);

            // elapsedTime drives the instruction sweep.
            elapsedTime += deltaTime;
        }

    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // The cast assumes the stage draws with a SpriteBatch.
        SpriteBatch myBatch = (SpriteBatch) batch;

        TextureRegion warningLine = warningLineSprite;
        // The warning line is centered on the view width, widened by WARNING_LINE_EXTRA_WIDTH, and
        // placed relative to the lose line.
        float warningLineX = ViewScale.scale / 2.0F - warningLineSprite.getRegionWidth() / 2
                - Constants.WARNING_LINE_EXTRA_WIDTH / 2.0F;
        float warningLineY = roofY - Constants.LOSE_LINE_OFFSET + Constants.WARNING_LINE_Y_OFFSET;
        float warningLineW = warningLineSprite.getRegionWidth()
                + Constants.WARNING_LINE_EXTRA_WIDTH;
        float warningLineH = warningLineSprite.getRegionHeight();
        batch.draw(warningLine, warningLineX, warningLineY, warningLineW, warningLineH);

        for (int y = 0; y < bubbleGrid.rows; y++) {
            for (int x = 0; x < bubbleGrid.columns; x++) {
                BubbleState bubble = bubbleGrid.getAt(x, y);
                if (bubble != null) {
                    drawBubble(myBatch,
                            bubble.position.x,
                            bubble.position.y,
                            bubble.type);
                }
            }
        }

        if (state != State.WON && state != State.LOST) {
            TextureRegion roof = roofSprite;
            float roofX = ViewScale.scale / 2.0F - roofSprite.getRegionWidth() / 2 - Constants.ROOF_EXTRA_WIDTH / 2.0F;
            // This local shadows the field; the roof sprite sits at the fixed ROOF_Y, its height
            // plus 1 below it.
            float roofY = Constants.ROOF_Y - roofSprite.getRegionHeight() - 1;
            float roofW = roofSprite.getRegionWidth() + Constants.ROOF_EXTRA_WIDTH;
            float roofH = roofSprite.getRegionHeight();
            batch.draw(roof, roofX, roofY, roofW, roofH);
        }



        drawBubbles(myBatch, shooter.bubbles);
        drawBubbles(myBatch, fallingBubbles);
        drawBubbles(myBatch, poppingBubbles);

        if (state == State.INSTR) {
            // Indexes by ordinal, so INSTR needs a non-null loaded type.
            aimLine.draw(myBatch,
                    15f,
                    Assets.bubbleRegions[currentBubbleType.ordinal()]);
        } else if (state == State.ONGOING && currentBubbleType != null
                && aimState != AimState.NONE) {
            // The preview is opaque when INSIDE and 40% otherwise. The color is reset to white
            // afterward so later draws are not faded.
            myBatch.setColor(1f, 1f, 1f, (aimState == AimState.INSIDE) ? 1f : 0.4f);
            aimLine.draw(myBatch,
                    15f,
                    Assets.bubbleRegion(currentBubbleType));
            myBatch.setColor(1f, 1f, 1f, 1f);
        }

        if (state == State.ONGOING || state == State.INSTR) {
            // The cannon's textures are refreshed from the current and next types on every draw.
            cannonView.setTextures(Assets.bubbleRegion(currentBubbleType),
                                   Assets.bubbleRegion(nextBubbleType));
            cannonView.draw(batch);
        }

    }

}
