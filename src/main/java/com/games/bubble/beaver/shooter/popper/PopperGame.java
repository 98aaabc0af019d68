/*
 * Runs a tap-to-pop board that keeps each bubble in two views: board[column][row] for the game
 * logic, and the columns lists for animation and drawing. act maps a released touch to a cell,
 * flood-fills the same-colour group through the shared visited mask and, for two or more, scores,
 * removes and compacts the grid. It then decides win or loss once no adjacent pair is left. Popped
 * bubbles go into a queue that is released over later frames, while each list runs a damped Verlet
 * simulation with overlap relaxation. draw shows the animated view, or the plain grid while the
 * screen is touched.
 */
package com.games.bubble.beaver.shooter.popper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.tornefen.popper.events.BubbleSettledEvent;
import com.tornefen.popper.events.LevelLostEvent;
import com.tornefen.popper.events.LevelStartEvent;
import com.tornefen.popper.events.LevelWonEvent;
import com.tornefen.popper.events.ScoreReachedEvent;
import com.tornefen.util.MathUtil;
import com.tornefen.util.InputState;
import com.tornefen.util.events.ExitGameEvent;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.ResetScoreEvent;
import com.tornefen.util.events.RestartEvent;
import com.tornefen.util.events.UpdateScoreEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.Display;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.LevelSettings;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.events.BatchDeathEndEvent;
import com.games.bubble.beaver.shooter.events.BatchDeathStartEvent;
import com.games.bubble.beaver.shooter.events.IndividualDieEvent;
import com.games.bubble.beaver.shooter.games.BaseGameMode;
import com.games.bubble.beaver.shooter.screens.PopperStarter;
import com.games.bubble.beaver.shooter.screens.ViewScale;

import java.util.Iterator;

/**
 * The Popper game mode.
 *
 * <p>The player taps groups of two or more same-coloured bubbles to pop them. Each successful pop
 * earns {@code groupSize² × 5} points and removes the group, after which the remaining bubbles
 * settle with animated bubble physics. The level ends once no group is left; it is won if the
 * target score has been reached.</p>
 */
public class PopperGame extends BaseGameMode {
    /**
     * The removal loop in act addresses the last column as 9, which matches COLUMNS = 10.
     */
    private static final int ROWS = 10;
    private static final int COLUMNS = 10;
    /**
     * act sets shakeTimer to this on every tap that hits a bubble, then lowers it by delta each
     * frame.
     */
    private static final float SHAKE_INTENSITY = 5f;
    /**
     * The overlap between neighbouring bubbles, end minus start, above which an impact sound may
     * play.
     */
    private static final float IMPACT_SOUND_THRESHOLD = 0.5f;

    /**
     * startingScore comes from a default LevelSettings.Builder, so this never reports less than
     * that value.
     */
    public final int getBestScore() {
        return Math.max(startingScore, score);
    }
    public enum State {ONGOING, LOST, WON}

	/**
	 * The board array is new, but it holds the same PopBubble objects, so changes to their fields
	 * after the snapshot (row, positions, popped) also show through it. act pushes one snapshot
	 * before each accepted pop.
	 */
	public static final class Snapshot {
		public int moves;
		public int score;
		public PopBubble[][] board;
		Snapshot(PopperGame game) {
			moves = game.movesMade;
			score = game.score;
			board = new PopBubble[COLUMNS][ROWS];
			for (int x = 0; x < COLUMNS; x++) {
				for (int y = 0; y < ROWS; y++) {
					board[x][y] = game.board[x][y]; // Just reference
				}
			}
		}
	}

	/**
	 * Taps are handled only while this is ONGOING; it becomes WON or LOST once no adjacent
	 * same-colour pair remains.
	 */
	public State state;

	/**
	 * Must be all false before each countConnected call; both tap paths in act clear it again
	 * afterwards.
	 */
	private boolean[][] visited = new boolean[ROWS][COLUMNS];
	/**
	 * Seconds since the last impact sound; a sound plays only once this reaches 0.5, and playing
	 * one resets it to 0.
	 */
	float impactCooldown = 0f;
	float shakeTimer = 0f;
	private float pendingOffset;
	float accelerometerX = 0;
    private int startingScore;

    @Override public final void onOpen() { }
    @Override public final void onText(String text) { }
    @Override public final void onClose() { }

    @Override
    public final float getLineY()
    {
    	return 0;
    }
    private TextureRegion verticalBorderTexture = Assets.textures.atlas.findRegion("misc/popper-vborder");
    private TextureRegion horizontalBorderTexture = Assets.textures.atlas.findRegion("misc/popper-hborder");
    private TextureRegion shadowTexture = Assets.textures.atlas.findRegion("misc/shadow");
    /**
     * Sizes the board from the view: boardSize = ViewScale.scale − 40, split into ten cells. For
     * example, a scale of 480 gives a board of 440, cells of 44, a radius of 22 and a left edge of
     * 240 − 220 = 20.
     */
    public PopperGame(PooledEventDispatcher<PooledEvent> dispatcher, int level) {
        super(dispatcher);

        // Control
        touchInput = new InputState(this);

        // Prepare
        pendingPops = new Array<PopBubble>(20);
        float height = ViewScale.baseScale - 200f;

        // Grid
        float boardSize = ViewScale.scale - 40;
        float size = boardSize / (float) COLUMNS;

        bubbleRadius = size / 2f;

        grid = new GridLayout(ViewScale.scale / 2f - boardSize / 2f, height - boardSize, boardSize, boardSize, bubbleRadius * 2f);
        // Indexed by colorIndex in the same order as the PopBubble constructor; these regions are
        // used by the flat grid that draw shows while touched.
        bubbleTextures = new TextureRegion[6];
        bubbleTextures[0] = Assets.textures.atlas.findRegion("new_red");
        bubbleTextures[1] = Assets.textures.atlas.findRegion("new_green");
        bubbleTextures[2] = Assets.textures.atlas.findRegion("new_blue");
        bubbleTextures[3] = Assets.textures.atlas.findRegion("new_cyan");
        bubbleTextures[4] = Assets.textures.atlas.findRegion("new_magenta");
        bubbleTextures[5] = Assets.textures.atlas.findRegion("new_yellow");

        undoStack = new Array<>();

        // Prepare
        columns = new Array[ROWS];
        // Indexed [column][row]. Compaction in act packs the surviving bubbles of a column toward
        // row index 0.
        board = new PopBubble[COLUMNS][ROWS];
        // Per-column value in 0..1. loadLevel sets it to 1, a removal sets that column's entry to
        // 0, and it recovers at 0.5 per second while the column is not eased. It sets the damping
        // and the size relaxation.
        rowGlow = new float[COLUMNS];
        for (int rowIndex = 0; rowIndex < ROWS; rowIndex++)
        {
            // columns[x] is the physics list for column x, iterated in act and draw; ROWS and
            // COLUMNS are equal, so sizing by ROWS covers every column.
            columns[rowIndex] = new Array<>(ROWS);
        }
        // act uses the dropper's pendingPops, elapsed, comboScale, time, idleTime and eventBus to
        // release popped bubbles over time.
        dropper = new ComboScaleListener(dispatcher, pendingPops, Constants.spawnInterval);
        physics = new BoardState(dispatcher, grid, board, columns);

        // Zoom
        Display.bubbleSize = bubbleRadius * 2f;
        Display.scaledBubbleSize = Display.bubbleSize * 1f;


        // Runs last because loadLevel writes rowGlow, columns, board, the dropper and undoStack,
        // which all have to exist first.
        loadLevel(level);
    }


    private GridLayout grid;

    private TextureRegion[] bubbleTextures;

    public Array<Snapshot> undoStack;

    private Array<PopBubble>[] columns;

    private PopBubble[][] board;

    private float[] rowGlow;

    private float bubbleRadius;

    private Array<PopBubble> pendingPops;

    public ComboScaleListener dropper;

    private InputState touchInput;

    /**
     * Resets state, counters and score, then dispatches LevelStartEvent and then ResetScoreEvent.
     * After that it rebuilds both the board and the per-column lists from the level's grid.
     */
    private void loadLevel(int requestedLevel)
    {
    	GameName.POPPER.getFullName();
        LevelSettings.Builder levelSettingsBuilder = new LevelSettings.Builder();
        state = State.ONGOING;

        startingScore = levelSettingsBuilder.startingScore;

        movesMade = 0;
        popCount = 0;

		LevelData levelData = LevelLoader.loadLevel(requestedLevel);
		targetScore = levelData.scoreLimit;

        LevelStartEvent levelEvent = PooledEvent.obtain(LevelStartEvent.class);
        levelEvent.value = requestedLevel;
        levelEvent.targetScore = targetScore;
        eventDispatcher.dispatch(levelEvent);

        level = requestedLevel;
        score = 0;

        eventDispatcher.dispatch(PooledEvent.obtain(ResetScoreEvent.class));

		// This local shadows the GridLayout field, which is why the positions below go through
		// this.grid.
		int[][] grid = levelData.grid;
		for (int x = 0; x < COLUMNS; x++)
		{
			rowGlow[x] = 1f;
			// Each list is refilled in row order 0..9. Each bubble gets the column index x as its
			// row, posX from grid.getX(x), and a span of 2·bubbleRadius centred on grid.getY(y).
			columns[x].clear();
			for (int y = 0; y < ROWS; y++) {
				int type = grid[x][y] - 1;  // grid values are 1-based (0 = empty)
				if (type >= 0) {
					PopBubble newBubble = new PopBubble(type, x, this.grid.getX(x), this.grid.getY(y), bubbleRadius);
					board[x][y] = newBubble;
					columns[x].add(newBubble);
				} else {
					board[x][y] = null;
				}
			}
		}

		// Drops the pops still pending and any leftover pop fraction from the previous level.
		dropper.pendingPops.clear();
		dropper.elapsed = 0f;
        undoStack.clear();

        // Zoom
        Display.bubbleSize = bubbleRadius * 2f;
        Display.scaledBubbleSize = Display.bubbleSize * 1.02f;
    }

    /**
     * Returns the bubble at grid cell (x,y), or null if out of bounds or empty.
     * x = column index (0..9), y = row from top (0..9).
     */
    private PopBubble cellAt(int x, int y)
    {
        if (x < 0 || x >= COLUMNS || y < 0 || y >= ROWS) return null;
        return board[x][y];
    }

    /**
     * Flood-fill the connected region of same-colour bubbles starting at (x,y).
     * Marks visited cells so we don't count the same bubble twice.
     *
     * @return the size of the matching group (0 if the cell is empty)
     */
    private int countConnected(int x, int y, int colorIndex)
    {
        PopBubble cell = cellAt(x, y);
        if (cell == null || cell.colorIndex != colorIndex) return 0;
        if (visited[x][y]) return 0;

        visited[x][y] = true;

        int count = 1;

        // ±x neighbours (different columns)
        count += countConnected(x + 1, y, colorIndex);
        count += countConnected(x - 1, y, colorIndex);
        // ±y neighbours (same column, adjacent rows)
        count += countConnected(x, y + 1, colorIndex);
        count += countConnected(x, y - 1, colorIndex);

        return count;
    }

    /** Returns the colour index of the cell at (x,y), or -1 if empty/out of bounds. */
    private int colorAt(int x, int y)
    {
        if (x < 0 || y < 0 || x >= COLUMNS || y >= ROWS) return -1;
        PopBubble cell = board[x][y];
        return cell == null ? -1 : cell.colorIndex;
    }
    public BoardState physics;

    public int level;

    public int movesMade;

    public int popCount;

    public int score;

    public int targetScore;

    @Override
    public final Screen getScreen()
    {
		return null;
    }
    /**
     * Reports the current level in an ExitGameEvent, then switches the hub to a new PopperStarter
     * screen.
     */
    @Override
    public final void sendLevelInfo()
    {
    	ExitGameEvent exitEvent = PooledEvent.obtain(ExitGameEvent.class);
    	exitEvent.value = level;
    	eventDispatcher.dispatch(exitEvent);
		GameHub.instance.setScreen(new PopperStarter());
    }

    @Override
    public final void start()
    {
    	// Moves on to the next level; loadLevel sets level to level + 1 after announcing it.
    	loadLevel(level + 1);
    }

	@Override
	public final GameName getGameName() { return GameName.POPPER; }

	@Override
	public final void retryLevel()
	{
		// The event carries movesMade from before the reload, because loadLevel resets it to 0.
		RestartEvent restartEvent = PooledEvent.obtain(RestartEvent.class);
		restartEvent.level = level;
		restartEvent.moves = movesMade;
		eventDispatcher.dispatch(restartEvent);

		loadLevel(level);
	}

	@Override
	public final int getLevel()
	{
		return level;
	}
	@Override
	public final int getLevelCount()
	{
		return LevelLoader.getLevelCount();
	}

    @Override
    public final void act(float delta)
    {
        touchInput.update();

        // Handle new touches
        if (state == State.ONGOING && touchInput.justReleased())
        {
            float touchX = touchInput.position.x;
            float touchY = touchInput.position.y;

            // floor keeps touches left of or above the board negative so cellAt rejects them; a
            // plain cast would turn −0.5 into column 0. With left 20 and cell 44, touchX 110 gives
            // floor(90/44) = 2.
            int x = (int) Math.floor((touchX - grid.left) / grid.cellSize);
            // Rows are counted downward from grid.top + grid.height.
            int y = (int) Math.floor((grid.top + grid.height - touchY) / grid.cellSize);

            PopBubble cell = cellAt(x, y);
            // Kept so that the target score can be reported only on the tap that first crosses it.
            int scoreBefore = score;

            if (cell != null)
            {
                // Flood-fill the connected same-colour region
                int groupSize = countConnected(x, y, cell.colorIndex);

                if (groupSize >= 2)
                {
                    // Taken before the score and the board change, so it records the state from
                    // before this pop.
                    undoStack.add(new Snapshot(this));
                    // Score: groupSize squared × 5 points
                    int pointsEarned = groupSize * groupSize * 5;
                    score += pointsEarned;
                    UpdateScoreEvent updateEvent = PooledEvent.obtain(UpdateScoreEvent.class);
                    updateEvent.score = score;
                    eventDispatcher.dispatch(updateEvent);

                    BatchDeathStartEvent event = PooledEvent.obtain(BatchDeathStartEvent.class);
                    event.count = groupSize;
                    event.size = 0;
                    eventDispatcher.dispatch(event);

                    // Remove the popped bubbles, compact each column and move non-empty columns to the right
                    int newX = 0;
                    // Walks the columns from index 9 down. Within a column, marked cells are
                    // cleared from visited, queued in pendingPops and nulled, and the survivors
                    // are copied down in order to newY. Every non-empty column then moves to 9 −
                    // newX, which packs the columns toward index 9. If column 9 empties, column 8
                    // moves to 9 and its bubbles' row becomes 9.
                    for (int removeX = 9; removeX >= 0; removeX--)
                    {
                        int newY = 0;
                        for (int removeY = 0; removeY < ROWS; removeY++)
                        {
                            // Clearing each mark as it is consumed leaves visited all false after
                            // the loop, which countConnected requires.
                            if (visited[removeX][removeY])
                            {
                                visited[removeX][removeY] = false; // reset for next use
                                pendingPops.add(board[removeX][removeY]);
                                board[removeX][removeY] = null;
                                // Restarts that column's glow ramp from 0, so its damping and size
                                // relaxation build up again.
                                rowGlow[removeX] = 0f;
                            }
                            else if (board[removeX][removeY] != null)
                            {
                                board[removeX][newY] = board[removeX][removeY];
                                newY++;
                            }
                        }
                        for (int fillY = newY; fillY < ROWS; fillY++)
                        {
                            board[removeX][fillY] = null;
                        }

                        boolean somethingFell = false;
                        if (newY != 0)
                        {
                            // A column already at its packed index needs no move.
                            if (removeX != 9 - newX)
                            {
                                somethingFell = true;
                                for (int i = 0; i < ROWS; i++)
                                {
                                    // The whole column is copied, nulls included, so stale entries
                                    // at the target index are overwritten.
                                    board[9 - newX][i] = board[removeX][i];
                                    if (board[removeX][i] != null)
                                    {
                                        board[removeX][i].row = 9 - newX;
                                        board[removeX][i] = null;
                                    }
                                }
                            }
                            newX ++;
                        }

                        // Can play once for each column moved in the same tap.
                        if (somethingFell) SoundPlayer.play("sounds/down.wav");
                    }
                }
                else
                {
                    // Too small: reset visited array and do nothing
                    for (int removeY = 0; removeY < ROWS; removeY++)
                        for (int removeX = 0; removeX < COLUMNS; removeX++)
                            visited[removeX][removeY] = false;
                }

                // Set even when the group was too small to pop.
                shakeTimer = SHAKE_INTENSITY;

                // === Level progression & game-over check ===
                if (groupSize > 0)
                {
                    // cell is non-null here, so groupSize is at least 1, and a tap on a lone bubble
                    // also counts as a move.
                    movesMade ++;
                	totalShots ++;

                	// Look for possible moves

            		boolean couldPop = false;
            		// Checks only the right and lower neighbour of each cell. Every adjacent pair
            		// is still seen once, from its left or upper member, and colorAt returns −1
            		// past the edges.
            		outer:
            		for (int checkX = 0; checkX < COLUMNS; checkX++)
            		{
            			for (int checkY = 0; checkY < ROWS; checkY++)
            			{
            				int type = colorAt(checkX, checkY);
            				if (type != -1 && (colorAt(checkX + 1, checkY) == type || colorAt(checkX, checkY + 1) == type))
            				{
            					couldPop = true;
            					break outer;
            				}
            			}
            		}
            		if (couldPop)
            		{
						// For example, scoreBefore 90, target 100 and score 135 fires the event
						// once; later pops start from a score already at or above the target.
						boolean justPassed = scoreBefore < targetScore && score >= targetScore;

            			if (justPassed)
            			{
							ScoreReachedEvent e = PooledEvent.obtain(ScoreReachedEvent.class);
							e.score = score;
							e.targetScore = targetScore;
							eventDispatcher.dispatch(e);
            			}
            		}
            		else
            		{
						// Once no pair is left, the level is won if the target was reached and
						// lost otherwise; either outcome stops further taps through state.
						if (score >= targetScore)
						{
							LevelWonEvent e = PooledEvent.obtain(LevelWonEvent.class);
							e.level = level;
							e.targetScore = targetScore;
							e.score = score;
							e.moves = movesMade;
							e.undoSprees = popCount;
							state = State.WON;
							eventDispatcher.dispatch(e);
						}
						else
						{
							LevelLostEvent e = PooledEvent.obtain(LevelLostEvent.class);
							e.score = score;
							e.targetScore = targetScore;
							e.level = level;
							e.moves = movesMade;
							e.undoSprees = popCount;
							state = State.LOST;
							eventDispatcher.dispatch(e);
						}
            		}
                }
            }

        }

        // Caps the step at one 60 Hz frame so a slow frame cannot overshoot the integration or
        // release a burst of pops.
        if (delta > 1f / 60f) delta = 1f / 60f;

        // Pop the pending bubbles one after another
        int pendingBefore = dropper.pendingPops.size;
        // Keeps time from building up while idle, so a new batch starts its release from zero.
        if (dropper.pendingPops.size == 0) dropper.elapsed = 0f;
        // The whole part of dropper.elapsed is the number of iterations this frame, capped by
        // dropper.pendingPops.size; only the fraction is carried. With comboScale 30 and delta 1/60
        // it grows 0.5 per frame, one iteration every second frame.
        for (int i = 0; i < Math.min((int) dropper.elapsed, dropper.pendingPops.size); i++)
        {
            // pop takes the most recently queued bubble, so a group is released in the reverse of
            // the order it was queued.
            PopBubble bubble = dropper.pendingPops.pop();
            bubble.popped = true;
            if (dropper.eventBus != null)
            {
                IndividualDieEvent dieEvent = PooledEvent.obtain(IndividualDieEvent.class);
                // Maps the colour index to a Bubble.Type by its ordinal position.
                dieEvent.type = Bubble.Type.values()[bubble.colorIndex];
                dieEvent.x = bubble.posX;
                dieEvent.y = (bubble.end + bubble.start) / 2f;
                dropper.eventBus.dispatch(dieEvent);
            }
        }
        if (pendingBefore != 0 && dropper.pendingPops.size == 0 && dropper.eventBus != null)
        {
            BatchDeathEndEvent endEvent = PooledEvent.obtain(BatchDeathEndEvent.class);
            dropper.eventBus.dispatch(endEvent);
        }
        // Drops the whole iterations already used, so 1.5 becomes 0.5 before this frame's growth
        // is added.
        dropper.elapsed -= (float) (int) dropper.elapsed;
        dropper.elapsed += dropper.comboScale * delta;
        dropper.time += delta;
        // idleTime counts seconds while dropper.pendingPops is empty and resets otherwise; the
        // pull-back below waits until it passes 0.1.
        if (dropper.pendingPops.size == 0)
        {
            dropper.idleTime += delta;
        }
        else
        {
            dropper.idleTime = 0f;
        }

        // Update falling bubbles after combos
        if (physics.ready)
        {
            float sum = 0;
            for (int y = 0; y < ROWS; y++)
            {
                float rowSum = 0;

                if (physics.flags[y])
                {
                    for (int x = 0; x < COLUMNS; x++)
                    {
                        PopBubble bubble = physics.cells[y][x];

                        if (bubble != null)
                        {
                            // Ease towards the target cell
                            float targetX = physics.listener.getX(y);
                            float targetY = physics.listener.getY(x);

                            float stride = 0.1f;
                            float velocityX = (targetX - bubble.posX) * stride;
                            float velocityY = (targetY - ((bubble.end + bubble.start) / 2f)) * stride;
                            bubble.posX += velocityX;
                            bubble.targetX = bubble.posX;
                            // Keeps the half-height and sets the previous span equal to the new
                            // one, so the Verlet step below adds no vertical velocity of its own.
                            bubble.setSpan(((bubble.end + bubble.start) / 2f) + velocityY, ((bubble.end - bubble.start)) / 2f);

                            rowSum += (Math.abs(velocityX) + Math.abs(velocityY));
                        }
                    }
                }

                float stableThreshold = .3f;
                if (rowSum < stableThreshold) physics.flags[y] = false;

                float settleThreshold = 10f;

                // Bubbles have settled
                if (rowSum < settleThreshold)
                {
                    for (int x = 0; x < COLUMNS; x++)
                    {
                        PopBubble bubble = physics.cells[y][x];

                        if (bubble != null && bubble.popAlpha < 0.001f)
                        {
                            bubble.fadeTarget = 1f;

                            if (physics.eventBus != null)
                            {
                                BubbleSettledEvent event = PooledEvent.obtain(BubbleSettledEvent.class);
                                event.x = physics.listener.getX(y);
                                event.y = physics.listener.getY(x);
                                event.colorIndex = bubble.colorIndex;
                                physics.eventBus.dispatch(event);
                            }
                        }
                    }
                }

                sum += rowSum;
            }

            System.out.println(sum);

            float globalSettleThreshold = 3f;
            if (sum < globalSettleThreshold)
            {
                physics.ready = false;
                System.out.println("ZOMG!2");
            }
        }

		// Simulates each list that is not being eased. glow climbs 0.5 per second, so it reaches 1
		// two seconds after a removal.
		for (int row = 0; row < columns.length; row++)
		{
			boolean simulating = physics.ready && physics.flags[row];

			if (!simulating)
			{
                rowGlow[row] = MathUtil.clamp(rowGlow[row] + .5f * delta, 0f, 1f);

				float glow = rowGlow[row];
				float bottomY = grid.getBottom();

				Array<PopBubble> rowColumns = columns[row];
				// glow 0 gives 0.99 and glow 1 gives 0.94; this damping is used only when a bubble
				// touches its neighbour.
				float damping = .99f - .05f * glow;

				int count = 0;
				for (Iterator<PopBubble> it = rowColumns.iterator(); it.hasNext(); ) {
					PopBubble bubble = it.next();

					if (bubble.popped)
					{
						it.remove();
					}
					else
					{
						float temp = bubble.posX;
						// Horizontal Verlet step in which targetX holds the previous posX: posX
						// 100 with previous 98 becomes 101.7.
						bubble.posX = bubble.posX + .85f * (bubble.posX - bubble.targetX);
						bubble.targetX = temp;

						// Damp only while touching the next bubble
						float localDamping = 1f;
						// count advances only for kept bubbles, so get(count) is the current
						// bubble even after removals earlier in this loop.
						if (count < rowColumns.size - 1)
						{
							float gap = rowColumns.get(count).start - rowColumns.get(count + 1).end;
							if (gap < 1f)
							{
								localDamping = damping;
							}
						}

						float beforeStart = bubble.start;
						float beforeEnd = bubble.end;

						// Vertical Verlet step with gravity 1500·delta², about 0.42 per frame at
						// 1/60 s. start and end grow toward bottomY, which the clamp below uses as
						// a ceiling.
						bubble.start = (bubble.start - bubble.prevStart) * localDamping + 1500f * delta * delta + bubble.start;
						bubble.end = (bubble.end - bubble.prevEnd) * localDamping + 1500f * delta * delta + bubble.end;

						bubble.prevStart = beforeStart;
						bubble.prevEnd = beforeEnd;

						count++;
					}
				}

				// Handle impact sounds
				for (int i = 0; i < rowColumns.size - 1; i++)
				{
					PopBubble n1 = rowColumns.get(i + 1);
					PopBubble n0 = rowColumns.get(i);

					// An overlap above 0.5 may sound. Faster bubbles get a lower pitch, and speeds
					// up to 3 per frame stay silent.
					if (n1.end - n0.start > IMPACT_SOUND_THRESHOLD)
					{
						if (impactCooldown < .5f) continue;
						// play impact sound

						float speed = n1.end - n1.prevEnd;

						if      (speed > 7f) { SoundPlayer.play("sounds/bub_impact_3.wav", MathUtil.random(.8f, 1f)); impactCooldown = 0f; }
						else if (speed > 5f) { SoundPlayer.play("sounds/bub_impact_3.wav", MathUtil.random(1.2f, 1.4f)); impactCooldown = 0f; }
						else if (speed > 3f) { SoundPlayer.play("sounds/bub_impact_3.wav", MathUtil.random(1.4f, 1.7f)); impactCooldown = 0f; }
					}
				}

				// Modify bubble size/position
				float naturalSize = bubbleRadius * 2f;

				// Ten relaxation passes per frame: size, pull-back, overlap split and horizontal
				// alignment.
				for (int passes = 0; passes < 10; passes++)
				{
					int localCount = 0;
					for (PopBubble bubble: rowColumns)
					{
						// Relax the bubble towards its natural height
						// Scales with the number of bubbles from this one to the end of the list,
						// 0.2·curve(glow) per bubble, clamped to 0..1.
						float explode = MathUtil.clamp(.2f * MathUtil.curve(glow) * (rowColumns.size - localCount), 0f, 1f);

						// The shortfall from natural height is split equally between the two ends,
						// so the centre stays put.
						float targetSize = naturalSize - (bubble.end - bubble.start);

						bubble.end += (targetSize * explode) / 2f;
						bubble.start -= (targetSize * explode) / 2f;
						// Keep the bubble from passing the floor
						bubble.start = Math.min(bubble.start, bottomY);
						bubble.end = Math.min(bubble.end, bottomY);

						localCount ++;
					}

					// Pull the first bubble back towards its column
					if (rowColumns.size > 0 && dropper.idleTime > .1f)
					{
					    PopBubble n0 = rowColumns.get(0);
						// Moves 0.35% of the offset per pass, capped at 0.2, so at most 2 per
						// frame. An offset of 40 moves 0.14 per pass.
						float force = (grid.getX(n0.row) - n0.posX) * .0035f;
						n0.posX += MathUtil.clamp(force, -.2f, .2f);
					}

					// Resolve overlaps between neighbours and align them horizontally
					for (int i = 0; i < rowColumns.size - 1; i++)
					{
						PopBubble n1 = rowColumns.get(i + 1);
						PopBubble n0 = rowColumns.get(i);

						// An overlap is split equally, pushing both neighbours apart by half.
						if (n1.end > n0.start)
						{
							float displacement = n1.end - n0.start;
							n1.end -= displacement / 2f;
							n0.start += displacement / 2f;
						}

						// Fix horizontal position
						float anticipation = .01f;

						// Each pass moves n1 1% of the way toward n0's x, which lines the list up
						// behind its first bubble.
						float velocityX = (n0.posX - n1.posX) * anticipation;
						n1.posX += velocityX;
					}
					// Spread horizontal offsets across every second neighbour
					for (int i = 0; i < rowColumns.size - 2; i++)
					{
						PopBubble n2 = rowColumns.get(i + 2);
						PopBubble n0 = rowColumns.get(i);

						// n2 and n0 move toward each other in a 7 to 3 ratio, 1% of the full
						// offset per pass.
						float delta2X = (n0.posX - n2.posX);

						float anticipation = .01f;
						float padding = delta2X * .7f;
						float suppression = delta2X * .3f;

						n2.posX += padding * anticipation;
						n0.posX -= suppression * anticipation;
					}
				}
			}
		}
		// Once per frame, not per column.
		impactCooldown += delta;

		// Keeps falling below 0 until the next tap resets it.
		shakeTimer -= delta;

        accelerometerX = Gdx.input.getAccelerometerX();
    }

	public int totalShots;

	@Override
	public final void draw(Batch batch, float parentAlpha)
	{
		if (!Gdx.input.isTouched())
		{
			// Draw border
			float cornerSize = 12f;
			float padding = 10f;
			float height = grid.height;
			batch.draw(verticalBorderTexture, grid.left - cornerSize, grid.getBottom() - height + padding - cornerSize, cornerSize, height + cornerSize);
			// The negative width mirrors the left border for the right side.
			batch.draw(verticalBorderTexture, grid.left + grid.width + cornerSize, grid.getBottom() - height + padding - cornerSize, -cornerSize, height + cornerSize);
			// The negative height flips the bottom border vertically.
			batch.draw(horizontalBorderTexture, grid.left - 7f, grid.getBottom() + cornerSize - 2f, 14f + grid.width, -cornerSize);
			batch.draw(horizontalBorderTexture, grid.left - 7f, grid.top - 2f, 14f + grid.width, cornerSize);


			// Draw shadows
			for (int row = 0; row < columns.length; row++)
			{
				// break stops after the first visible bubble, so each list casts at most one
				// shadow.
				for (int i = 0; i < columns[row].size; i++)
				{
					PopBubble bubble = columns[row].get(i);
					if (bubble.popAlpha > 0.01f)
					{
						// elevation is the height above the floor; at 0 the shadow is 50×15 at
						// alpha 0.55, at 50 it is 25×7.5 at about 0.32.
						float elevation = (grid.getBottom() - bubble.end);
						float shadowWidth = 2500f / (50f + elevation);
						float shadowHeight = 750f / (50f + elevation);

						shadowWidth *= bubble.popAlpha;
						shadowHeight *= bubble.popAlpha;

						batch.setColor(0f, 0f, 0f, 38.5f / (elevation + 70f));
						batch.draw(shadowTexture, bubble.posX - shadowWidth / 2f, grid.getBottom() - shadowHeight / 2f, shadowWidth, shadowHeight);
						break;
					}
				}
			}
			// Resets the tint set for the shadows, so the bubbles are drawn untinted.
			batch.setColor(1f, 1f, 1f, 1f);


			for (int i = 0; i < columns.length; i++)
			{
				Array<PopBubble> rowColumns = columns[i];
				for (PopBubble bubble : rowColumns)
				{
					float naturalHeight = bubbleRadius * 2f;

					// Squashed bubbles get wider
                    float magnitude = bubbleRadius;
                    float multiplier = 4f;
						// Reduces to 4r² divided by the span, clamped to r..3r. With r 22, a span
						// of 44 gives 44, and a span of 22 gives 88, which is clamped to 66.
						float stretchedWidth = MathUtil.clamp(magnitude * magnitude * multiplier * naturalHeight / (naturalHeight * (bubble.end - bubble.start)), magnitude, magnitude * 3f);

					float desiredHeight = bubble.end - bubble.start;

					// The step toward 1 is scaled by fadeTarget, which act sets to 1 once the
					// bubble's row settles.
					bubble.popAlpha += MathUtil.smooth((1f - bubble.popAlpha) * .15f * bubble.fadeTarget);

					float cover = .97f;
					float factor = 0.99f;
					float desiredWidth = stretchedWidth * (cover * bubble.popAlpha);
					desiredHeight *= factor * bubble.popAlpha;

					if (bubble.popAlpha > 0.01f)
					{
						// While fading in, the bubble is drawn centred on its span so that it
						// grows from the middle; at full alpha it is anchored at start.
						if (bubble.popAlpha < 1f)
						{
							batch.draw(bubble.texture, bubble.posX - desiredWidth / 2f, bubble.getCenter() - desiredHeight / 2f, desiredWidth, desiredHeight);
						}
						else
						{
							batch.draw(bubble.texture, bubble.posX - desiredWidth / 2f, bubble.start, desiredWidth, desiredHeight);
						}
					}
				}
			}
		}
		else
		{
        	for (int x = 0; x < COLUMNS; x++)
        	{
        		for (int y = 0; y < ROWS; y++)
        		{
        			PopBubble bubble = board[x][y];
        			if (bubble != null)
        			{
        				float desiredWidth = bubbleRadius * 2f;
        				float desiredHeight = bubbleRadius * 2f;
        				// Uses the fixed cell position and size, ignoring the animated posX and
        				// span.
        				batch.draw(bubbleTextures[bubble.colorIndex], grid.getX(x) - desiredWidth / 2f, grid.getY(y)- desiredHeight / 2f, desiredWidth, desiredHeight);
        			}
        		}
        	}
		}

	}


}
