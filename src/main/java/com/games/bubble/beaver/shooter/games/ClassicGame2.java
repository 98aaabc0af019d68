/*
 * Runs a classic round as a state machine. act reads input once per frame, and while ONGOING,
 * updateOngoing fires one bubble at a time, resolves it through the shot tracker and counts down
 * the scheduled shots. When they run out, the board drops one row per whole-number step of a
 * countdown. The grid, popped list and stuck list are shared by the shot tracker, dropper and
 * mover, which the constructor creates before restart fills or restores the board. Win and loss
 * are handled once, on the frame play leaves ONGOING, and draw paints the board before the aim
 * aids and launcher.
 */
package com.games.bubble.beaver.shooter.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.games.bubble.beaver.shooter.AimState;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.Bubble.BubbleState;
import com.games.bubble.beaver.shooter.Bubble.Group;
import com.games.bubble.beaver.shooter.BubbleGrid;
import com.games.bubble.beaver.shooter.BubbleGroups;
import com.games.bubble.beaver.shooter.AimHint;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.Display;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.TrajectoryRenderer;
import com.games.bubble.beaver.shooter.handlers.BubbleDropper;
import com.games.bubble.beaver.shooter.handlers.BubbleMover;
import com.games.bubble.beaver.shooter.handlers.Cooldown;
import com.games.bubble.beaver.shooter.handlers.BubbleShotTracker;
import com.games.bubble.beaver.shooter.screens.ViewScale;
import com.games.bubble.beaver.shooter.events.ShotStatsEvent;
import com.games.bubble.beaver.shooter.events.ScoreStatsEvent;
import com.games.bubble.beaver.shooter.events.LevelStatsEvent;
import com.tornefen.services.Analytics;
import com.tornefen.services.Breadcrumbs;
import com.tornefen.util.BubbleDrawer;
import com.tornefen.util.MathUtil;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.ResetScoreEvent;
import com.tornefen.util.events.StartGameEvent;
import com.tornefen.util.events.BackPressEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Classic mode: one launcher at a fixed point, a schedule of shot counts that lowers the board
 * when used up, and a static snapshot that a start other than a new game restores from.
 */
public class ClassicGame2 extends GameMode {
	/**
	 * Hand image that sweeps across the launcher on the INSTR screen.
	 */
	private TextureRegion handTexture = Assets.atlas.findRegion("misc/hand");

    /**
     * Rows the board will descend when the shot count runs out; recomputed from the match count at
     * start, on restore, on each run-out and after a descent that released bubbles.
     */
    private int dropRows = 1;

    @Override
    public final void onClose()
    {
        closed = true;
    }

    @Override
    public final void onOpen()
    {
        closed = false;
    }

    /**
     * Reference direction for every angle clamp on the aim; nothing reassigns it.
     */
    private Vector2 aimDirection = new Vector2(0, -1);

	/**
	 * Snapshot read by restart when newGame is false; MainMenuPanel takes it when the player
	 * leaves a game.
	 */
	public static final class SavedState
	{
		/**
		 * Holds Groups rather than live bubbles; restart creates a new bubble for each non-null
		 * cell.
		 */
		public BubbleGrid<Group> grid;
		
		public Group current;
		
		public Group next;
		
		public int shots;
		
		public LevelData level;
		
		public State state;
		
		public int score;
		
	}
	
	private static boolean sessionActive = false;
	
	/**
	 * Static, so it outlives this instance. Set to null on a new game, a win and a loss.
	 */
	public static SavedState savedState = null;
	
	TextureRegion crosshairTexture = Assets.atlas.findRegion("misc/crosshair");
	
	public LevelData level;
	
	public State gameState;
	
	/**
	 * Seconds since restart, advanced in every state; drives the hand's sway.
	 */
	private float elapsedTime;
	
	private BubbleGroups matcher;
	
	public BubbleGrid<BubbleState> grid;

	private com.games.bubble.beaver.shooter.BubbleDropper<BubbleState> cluster;

	/**
	 * Given to the dropper at construction and painted by draw; cleared on restart.
	 */
	private Array<BubbleState> poppedBubbles;
	
	/**
	 * Given to the mover and passed to resolveShot and dropFloating; cleared on restart.
	 */
	private Array<BubbleState> stuckBubbles;

	private BubbleShotTracker shooter;

	private BubbleDropper dropper;

	private BubbleMover mover;

	/**
	 * Descent countdown: remaining holds rows still to fall, previous the value before this
	 * frame's step, and count the result of dropFloating when the descent ends.
	 */
	private Cooldown shotTimer;

	private AimState aimState;
	
	/**
	 * Seconds the pointer has been held; zero while released.
	 */
	private float aimHoldTime;
	
	private TrajectoryRenderer aimHint;

	private Vector2 aimVector;
	
	public Group currentBubble;

	public Group nextBubble;
	
	public int shotsLeft;

	/**
	 * Shot counts read at scheduleIndex, which cycles 0, 1, 2, so the array needs at least three
	 * entries.
	 */
	private int[] schedule;
	
	private int currentSlot;
	
	private int scheduleIndex;

	public ClassicGame2(PooledEventDispatcher<PooledEvent> eventDispatcher, LevelData level, boolean newGame)
	{
		super(eventDispatcher);

		if (level == null)
		{
			level = ClassicParamTable.getParams
				(
					Settings.getDifficulty(), 
					Settings.getBubbleSize(), 
					ClassicParamTable.DeviceSize.NORMAL
				);
		}

		// Restoring needs the snapshot's column count, because the restore loop reads
		// savedState.grid cell by cell over this grid's columns.
		int columns = (newGame || savedState == null) ? level.columns : savedState.grid.columns;
		
		matcher = new BubbleGroups();
		// Cell size spreads ViewScale.scale over the columns plus half a cell, so 10 columns give
		// scale / 10.5; rows are fixed at 60.
		grid    = new BubbleGrid<BubbleState>(false, columns, 60, ViewScale.scale / (columns + 0.5f));
		cluster = new com.games.bubble.beaver.shooter.BubbleDropper<BubbleState>(grid.columns, grid.rows);
		
		poppedBubbles = new Array<BubbleState>();
		stuckBubbles = new Array<BubbleState>();
	
		shooter  = new BubbleShotTracker(eventDispatcher);
		
		// The dropper and mover are given poppedBubbles and stuckBubbles, the same lists draw
		// paints.
		dropper = new BubbleDropper
			(
				eventDispatcher, 
				grid, poppedBubbles,
				Constants.dropperSpeed
			);
		
		mover = new BubbleMover(eventDispatcher, stuckBubbles, Constants.moverSpeed);
		
		// The trajectory hint exists only when getCrosshairOn returns false. Every later use checks
		// for null and falls back to the offset aim point and crosshair.
		if (!Settings.getCrosshairOn())
		{
			aimHint	= new AimHint(Constants.hintX, Constants.hintY);
		}
		
		aimVector = new Vector2();
		
		// restart must run after every helper above exists, since it resets the shooter and
		// dropper and reads the grid.
		restart(level, newGame);
		
		Display.bubbleSize = grid.cellSize;
		Display.scaledBubbleSize = Display.bubbleSize * 1.0f;
	}
	
	/**
	 * newGame true discards any snapshot and builds a fresh board from level, which is what
	 * retryLevel relies on. False with a snapshot present restores the snapshot instead.
	 */
	public final void restart(LevelData level, boolean newGame)
	{
		Breadcrumbs.leave("Classic Start: " + level + ", " + newGame);

		// Clearing the snapshot first makes the branch below build a fresh board and the score
		// reset send 0.
		if (newGame)
		{
			savedState = null;
		}

		// Nothing from a previous round carries over: no tracked shots, no flying bubbles, no drop
		// time and a fresh Cooldown, so no descent is pending.
		shooter.reset();
		stuckBubbles.clear();
		poppedBubbles.clear();
		dropper.time = 0.0f;
		shotTimer = new Cooldown();

		// The schedule restarts at its first entry even when restoring; only shotsLeft comes from
		// the snapshot.
		currentSlot = 0;
		scheduleIndex = 0;

		System.out.println("SAVED STATE = " + savedState);
		
		if (newGame || savedState == null)
		{
			grid.clear();
		
			Analytics.logEvent("Classic Begin", Settings.getDifficulty().toString(), Settings.getBubbleSize().toString(), 0L);

			BubbleGroups.fillTopRows(grid, level.rows, level.palette);
			
			// Current and next colors are drawn from the groups found on the filled board, so both
			// are colors already present.
			Array<Group> groups = matcher.findGroups(grid);
			
			this.level   = level;
			currentBubble = BubbleGroups.randomGroup(groups);
			nextBubble = BubbleGroups.randomGroup(groups);
			schedule     = level.schedule;
			shotsLeft    = scheduledShots();

			Array<Group> matches = matcher.findMatches(grid, currentBubble, nextBubble);

			// dropRows is 7 minus matches.size; with 2 it is 5. It later becomes the number of rows
			// the board descends.
			dropRows = 6 - matches.size + 1;
			
			gameState  = State.INSTR;
		}
		else
		{
			//	Board state
			for (int j = 0; j < grid.rows; j++)
			{
				// Covers every cell of this grid; a non-null saved Group becomes a new bubble at
				// that cell and a null clears it.
				for (int i = 0; i < grid.columns; i++)
				{
					Group type = savedState.grid.getAt(i, j);
					
					grid.setAt(i, j, (type != null) ? Bubble.createAt(grid, Bubble.toType(type), i, j) : null);
				}
			}
		
			//	State
			this.level   = savedState.level;
			currentBubble = savedState.current;
			nextBubble = savedState.next;
			schedule     = this.level.schedule;
			shotsLeft    = savedState.shots;

			Array<Group> matches = matcher.findMatches(grid, currentBubble, nextBubble);

			dropRows = 6 - matches.size + 1;
			
			// Resumes in whatever state was saved, so INSTR is skipped unless that was the saved
			// state.
			gameState  = savedState.state;
		}

		// Aim and clock reset on both paths.
		aimState   = AimState.NONE;
		aimHoldTime = 0.0f;
		elapsedTime = 0.0f;
		
		StartGameEvent stats = PooledEvent.obtain(ScoreStatsEvent.class);
		
		eventDispatcher.dispatch(stats);
		
		// A fresh board starts the score at 0, a restored one at the score saved with it.
		ResetScoreEvent score = PooledEvent.obtain(ResetScoreEvent.class);
		score.score = (savedState == null) ? 0 : savedState.score;
		eventDispatcher.dispatch(score);
		
		Display.bubbleSize = grid.cellSize;
		Display.scaledBubbleSize = Display.bubbleSize * 1.0f;
	}
	
	@Override
	public final float getLineY()
	{
		return 0.0f;
	}
	
	/**
	 * Keeps the entry at scheduleIndex in currentSlot and returns it; schedule {5, 4, 3} yields 5
	 * first, then 4, 3 and 5 again as updateOngoing cycles the index.
	 */
	private int scheduledShots()
	{
		currentSlot = schedule[scheduleIndex];
		
		return currentSlot;
	}
	
	/**
	 * Launcher x: half the grid's pixel width.
	 */
	private float getCenterX()
	{
		return (grid.getPixelWidth() / 2.0f);
	}
	
	/**
	 * Unit vector from the launcher to (x, y), written into and returned as the aimVector field,
	 * so a kept result changes on the next call.
	 */
	private Vector2 aimVectorAt(float x, float y)
	{
		aimVector.set(x - getCenterX(), y - Constants.launcherY).nor();

		return aimVector;
	}
	
	/**
	 * True when (x, y) lies strictly within aimRadius of the launcher; firing and the crosshair
	 * both require it.
	 */
	private boolean isAimingAt(float x, float y)
	{
		return Math.abs(MathUtil.length(x - getCenterX(), y - Constants.launcherY)) < Constants.aimRadius;
	}
	
	private float getAimX()
	{
		return inputState.position.x;
	}
	
	/**
	 * With no hint (crosshair mode) the aim point is moved by aimYOffset from the pointer; with
	 * the hint it is the pointer itself.
	 */
	private float getAimY()
	{
		return 
			(aimHint == null) 
				? (inputState.position.y + Constants.aimYOffset)
				: (inputState.position.y);
	}
	
	/**
	 * Launcher x plus 100 times MathUtil.oscillate of elapsedTime times swaySpeed.
	 */
	private float getHandX()
	{
		return getCenterX() + MathUtil.oscillate(elapsedTime * Constants.swaySpeed) * 100.0f;
	}
	
	/**
	 * Returns ONGOING unless this frame ends the round; act stores the result.
	 */
	private State updateOngoing(float dt)
	{
		State state = State.ONGOING;

		// Hold time grows only while pressed, so nextAimState sees 0 on the frame after a release.
		aimHoldTime = inputState.pressed ? aimHoldTime + dt : 0.0f;

		aimState = BubbleGroups.nextAimState
			(
				aimState, aimHoldTime, Constants.aimHoldDuration,
				isAimingAt(inputState.position.x, inputState.position.y)
			);

		// A shot needs a release inside the aim radius, an inactive shotTimer and an empty shooter
		// list, so at most one bubble is in flight.
		if (isAimingAt(getAimX(), getAimY()) && inputState.justReleased() &&
			!shotTimer.isActive() && shooter.bubbles.size == 0)
		{
			// Fired along the aim the hint shows, kept within MAX_AIM_ANGLE of straight up, so a
			// tap below the launcher does not send the shot down and out of play.
			Vector2 velocity = MathUtil.clampAngle(aimVectorAt(getAimX(), getAimY()), aimDirection, Constants.MAX_AIM_ANGLE).scl(Constants.projectileSpeed);

            BubbleState bubble = Bubble.create(Bubble.toType(currentBubble), getCenterX(), Constants.launcherY, velocity.x, velocity.y);

            shooter.addBubble(bubble);

			// The queued color moves up, and the new next color is drawn from matches of the new
			// current color on the grid.
			currentBubble = nextBubble;
			Array<Group> nextSet = matcher.findMatches(grid, currentBubble, null);

			nextBubble = BubbleGroups.randomGroup(nextSet);
		}
		
		// Recomputed every frame, after any shot, from the current pointer and clamped the same
		// way as the shot.
		aimVector = aimVectorAt(getAimX(), getAimY());
		aimVector = MathUtil.clampAngle(aimVector, aimDirection, Constants.MAX_AIM_ANGLE);
		
		if (aimHint != null)
		{
			aimHint.computeTrajectory
				(
					grid, getCenterX(), Constants.launcherY, 
					getCenterX() + aimVector.x, Constants.launcherY + aimVector.y
				);
		}
		
		matcher.findMatches(grid, currentBubble, nextBubble);
		
		// resolveShot gets the dropper's list, the stuck list, the grid and cluster; its
		// boardCleared and removedCount results drive the block below.
		shooter.resolveShot(dropper.bubbles, stuckBubbles, grid, cluster, Constants.projectileSpeed, Constants.fallSpeed, dt);

		
		if (shooter.boardCleared)
		{						
			// Once the shot settles, next is replaced by a color that current can still match on
			// the board, unless it already is one.
			Array<Group> matchingPairs = matcher.findMatches(grid, currentBubble, null);
			int originalMatchCount = matchingPairs.size;

			if ((matchingPairs.size > 0))
			{
				if (!matchingPairs.contains(nextBubble, false))
				{
					nextBubble = BubbleGroups.randomGroup(matchingPairs);					
				}
			}
			
			// A shot that removed nothing costs one shot from the schedule.
			if (shooter.removedCount == 0)
			{
				shotsLeft--;
			}
			
			// Uses the match count taken before nextBubble was replaced. With 2 matches, dropRows is
			// 5: the countdown starts at 5 and its ceiling changes five times on the way to zero,
			// so the board drops five rows.
			if (shotsLeft == 0)
            {
                dropRows = 6 - originalMatchCount + 1;

                shotTimer.remaining = dropRows;

                SoundPlayer.play("sounds/down.wav");

                // The index runs 0, 1, 2, 0, so with schedule {5, 4, 3} the refills after
                // successive run-outs are 4, 3, 5.
                if (scheduleIndex < 2)
				{
					scheduleIndex++;
				}
				else
				{
					scheduleIndex = 0;
				}
				
				shotsLeft = scheduledShots();
			}
		
			// An empty board wins before the bottom check runs; otherwise reaching loseY loses.
			if (BubbleGroups.countBubbles(grid) == 0)
			{
				state = State.WON;
			}
			else
			{			
				if (BubbleGroups.reachesBottom(grid, Constants.loseY))
				{
					state = State.LOST;
				}
			}
		}		
		
		// previous is taken every frame, even when idle, so the end-of-descent tests below fire
		// only on the one frame remaining reaches zero or below.
		shotTimer.previous = shotTimer.remaining;
		// Cleared each frame, so the release check below sees only what dropFloating returned this
		// frame.
		shotTimer.count = 0;

		if (shotTimer.remaining > 0.0f)
		{
			shotTimer.remaining -= Constants.descendSpeed * dt;

			// the board moves down a row each time the countdown crosses a whole number
			if (Math.ceil(shotTimer.previous) != Math.ceil(shotTimer.remaining))
			{
				grid.shiftRows(1);

				// Kicks each bubble by row; row 0 gets nothing and row 5 about 420. cell.row (the
				// row index) is raised to match shiftRows, and falling bubbles are raised too so their
				// cells stay consistent.
				for (int j = 0; j < grid.rows; j++)
				{
					for (int i = 0; i < grid.columns; i++)
					{
						BubbleState bubble = grid.getAt(i, j);

						if (bubble != null)
						{
							bubble.velocity.y = (float) (bubble.velocity.y + Math.sin(j * 0.2f) * 500.0);
							bubble.cell.row++;
						}
					}
				}

				for (BubbleState bubble : dropper.bubbles)
				{
					bubble.cell.row++;
				}

				// refill the freed top row with the colors still on the board
				Array<Group> groupsLeft = matcher.findGroups(grid);

				// With no colors left, the freed top row stays empty.
				if (groupsLeft.size > 0)
				{
					BubbleGroups.fillTopRows(grid, 1, groupsLeft.toArray(Group.class));
				}
			}

			// When the descent ends, floating bubbles are dropped once and their count is kept for
			// the check below.
			if (shotTimer.previous > 0.0f && shotTimer.remaining <= 0.0f)
			{
				shotTimer.count = BubbleGroups.dropFloating(stuckBubbles, cluster, grid);
			}
		}

		// Runs after that frame's descent, so the loss check sees the lowered board. dropRows is
		// recomputed only if something was released.
		if (shotTimer.previous > 0.0f && shotTimer.remaining <= 0.0f)
		{
			if (BubbleGroups.reachesBottom(grid, Constants.loseY))
			{
				state = State.LOST;
			}

			if (shotTimer.count > 0)
			{
				Array<Group> matches = matcher.findMatches(grid, currentBubble, nextBubble);

				dropRows = 6 - matches.size + 1;
			}
		}
		
		// While the timer is inactive each cell wobbles through steer; while it is active each is
		// pulled toward its cell by the timer's fraction.
		for (int j = 0; j < grid.rows; j++)
		{
			for (int i = 0; i < grid.columns; i++)
			{
				BubbleState bubble = grid.getAt(i, j);
				
				if (bubble != null)
				{
					if (!shotTimer.isActive())
					{
						Bubble.steer(bubble, grid, Constants.wobbleAmplitude, Constants.wobbleFrequency, dt);
					}
					else
					{
						Bubble.snapToGrid(bubble, grid, shotTimer.fraction());
					}	
				}
			}
		}
		
		// Dropper bubbles follow the same rule as grid cells.
		for (BubbleState bubble : dropper.bubbles)
		{
			if (!shotTimer.isActive())
			{
				Bubble.steer(bubble, grid, Constants.wobbleAmplitude, Constants.wobbleFrequency, dt);	
			}
			else
			{
				Bubble.snapToGrid(bubble, grid, shotTimer.fraction());
			}
		}
		
		// Groups are rebuilt only while no descent runs.
		if (!shotTimer.isActive())
		{
			matcher.refreshGroups(grid);
		}

		return state;
	}
	
	private void onLost()
	{
		// Losing discards the snapshot, so the next start without newGame builds a fresh board.
		savedState = null;
		
		Breadcrumbs.leave("Classic Lost");
		
		Analytics.logEvent("Classic Lost", Settings.getDifficulty().toString(), Settings.getBubbleSize().toString(), 0L);
		
		// Empties the grid into the dropper's list, which act advances every frame, so the whole
		// board falls.
		for (int j = 0; j < grid.rows; j++)
		{
			for (int i = 0; i < grid.columns; i++)
			{
				BubbleState bubble = grid.getAt(i, j);

				if (bubble != null)
				{
					grid.setAt(i, j, null);
					
					dropper.bubbles.add(bubble);
				}
			}
		}
		
		// Swaps each entry in the first half of poppedBubbles with one at a random index; 6
		// entries give 3 swaps.
		for (int i = 0; i < poppedBubbles.size / 2; i++)
		{
			int j = MathUtil.random(poppedBubbles.size - 1);
			
			BubbleState temp;
			temp = poppedBubbles.get(i);
			poppedBubbles.set(i, poppedBubbles.get(j));
			poppedBubbles.set(j, temp);
		}

		// The counters are read before shooter.reset runs below.
		ShotStatsEvent stats = PooledEvent.obtain(ShotStatsEvent.class);
		
		stats.misses  = shooter.missCount;
		stats.hits    = shooter.hitShotCount;
		stats.floatingHits = shooter.floatingHitCount;
		stats.bonus   = 0;
		stats.shotTotal = shooter.placedCount;

		eventDispatcher.dispatch(stats);
		
		shooter.reset();
		
	}
	
	@Override
	public final void sendLevelInfo()
	{
		// Leaves a breadcrumb and dispatches a BackPressEvent with value 1.
		Breadcrumbs.leave("Classic Back");

		BackPressEvent popEvent = PooledEvent.obtain(BackPressEvent.class);

		popEvent.value = 1;
		
		eventDispatcher.dispatch(popEvent);
	}
	
	@Override
	public final void retryLevel()
	{
		// Always builds a fresh board from the current level and drops any snapshot.
		restart(level, true);	
	}
	
	@Override
	public final GameName getGameName()
	{
		return GameName.CLASSIC;
	}
	
	@Override
	public final void act(float dt)
	{
		// While closed, nothing advances, including the mover, the dropper and the clock.
		if (closed)
    	{
    		return;
    	}

		// Input is updated once here; updateOngoing and draw read the same state for this frame.
		inputState.update();

		// Kept to detect the frame a round leaves ONGOING, so win and loss handling each run once.
		final State previous = gameState;

		switch(gameState)
		{
			case INSTR:
			{
				// Any press starts play; until then the hint, if present, traces toward the
				// swaying hand.
				State update = 
					(inputState.pressed) ? State.ONGOING : State.INSTR;
				
				if (aimHint != null)
				{
					aimHint.computeTrajectory
						(
							grid, getCenterX(), Constants.launcherY, 
							getHandX(), Constants.launcherY - 100.0f
						);
				}
				
				gameState = update;
				
			}
			break;
			
			case WON:
			{
				State update = 
					(inputState.pressed) ? State.WON : State.WON;
				
				gameState = update;
			}
			break;
			
			case LOST:
			{
				State update = 
					(inputState.pressed) ? State.LOST : State.LOST;
				
				gameState = update;
			}
			break;
			
			case ONGOING:
			{
				State update = updateOngoing(dt);
		
				gameState = update;
			}
			break;
		}
		
		//	Game won
		if (gameState == State.WON && previous == State.ONGOING)
		{		
			System.out.println("Shot count:" + shooter.placedCount);

			Breadcrumbs.leave("Classic Won");

			// Level stats come from the shot tracker's counters, with no bonus.
			LevelStatsEvent stats = PooledEvent.obtain(LevelStatsEvent.class);
			
			stats.misses  = shooter.missCount;
			stats.hits    = shooter.hitShotCount;
			stats.floatingHits = shooter.floatingHitCount;
			stats.bonus   = 0;
			stats.shotTotal = shooter.placedCount;
			
			eventDispatcher.dispatch(stats);

			Analytics.logEvent("Classic Won", Settings.getDifficulty().toString(), Settings.getBubbleSize().toString(), 0L);
			
        	Map<String, String> params = new HashMap<String, String>();

        	params.put("Difficulty", Settings.getDifficulty().toString());
        	params.put("BubSize", Settings.getBubbleSize().toString());
        	params.put("Session",  Integer.toString(Settings.getSessionNumber()));

            Analytics.getInstance().logEvent("Classic Won", params);

            // A won round leaves nothing to restore.
            savedState = null;
		}
		
		//	Game lost
		if (gameState == State.LOST && previous == State.ONGOING)
		{
			onLost();
		}
		
		// The mover and dropper advance in every state, so their bubbles keep moving after a win
		// or loss.
		mover.update(dt);
		dropper.advance(dt);
		
		elapsedTime += dt;
	}

	private void drawBubble(Batch batch, BubbleState bubble)
	{
		float ox = bubble.position.x;
		float oy = bubble.position.y;
		Group group = bubble.group;
		
		// The bubble's group ordinal indexes Assets.bubbleRegions, drawn at the grid's cell size.
		BubbleDrawer.drawBubble(batch, ox, oy, grid.cellSize, Assets.bubbleRegions[group.ordinal()]);
	}

	private void drawBubbles(Batch batch, Array<BubbleState> list)
	{
		for (BubbleState bubble : list)
		{
			drawBubble(batch, bubble);
		}
	}

	private void drawCrosshair(Batch batch, float x, float y)
	{
		// Tints the crosshair to the current color; with no current bubble the batch color is left
		// unchanged.
		if (currentBubble != null)
		{
			switch (currentBubble)
			{
				case RED:
					batch.setColor(Constants.redColor);
					break;

				case GREEN:
					batch.setColor(Constants.greenColor);
					break;

				case BLUE:
					batch.setColor(Constants.blueColor);
					break;

				case CYAN:
					batch.setColor(Constants.cyanColor);
					break;

				case MAGENTA:
					batch.setColor(Constants.magentaColor);
					break;

				case YELLOW:
					batch.setColor(Constants.yellowColor);
					break;
			}
		}

		if (isAimingAt(x, y))
		{
			// 93 by 93 crosshair centered on the point, 46.5 being half its side.
			batch.draw
			(
				crosshairTexture,
				x - 46.5f,
				y - 46.5f,
				93f,
				93f
			);
		}

		// Reset to white so the tint does not carry into later draws.
		batch.setColor(Color.WHITE);
	}

	@Override
	public final void draw(Batch batch, float parentAlpha)
	{
		// The grid, flying, popped and stuck bubbles are drawn first, so the aim aids and launcher
		// sit on top.
		for (int j = 0; j < grid.rows; j++)
		{
			for (int i = 0; i < grid.columns; i++)
			{
				BubbleState bubble = grid.getAt(i, j);
				
				if (bubble != null)
				{
					drawBubble(batch, bubble);
				}
			}
		}

		drawBubbles(batch, shooter.bubbles);
		drawBubbles(batch, poppedBubbles);
		drawBubbles(batch, stuckBubbles);

		// The hint shows throughout INSTR, and during play only while aiming; it is fully opaque
		// inside the aim area or in INSTR, and at 0.4 otherwise.
		if ((aimHint != null) &&
			((gameState == State.INSTR) || ((gameState == State.ONGOING) && 
			 (currentBubble != null) && (aimState != AimState.NONE))))
		{
			float alpha = (aimState == AimState.INSIDE || gameState == State.INSTR) ? 1.0f : 0.4f;
			batch.setColor(1.0f, 1.0f, 1.0f, alpha);
			aimHint.draw(batch, 15.0f, Assets.bubbleRegions[currentBubble.ordinal()]);
			batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		if (gameState == State.ONGOING || gameState == State.INSTR)
		{
			if (currentBubble != null)
			{			
				BubbleDrawer.drawBubble
						(
							batch,
							getCenterX(),
							Constants.launcherY,
							grid.cellSize,
							Assets.bubbleRegions[currentBubble.ordinal()]
						);
			}
			
			if (nextBubble != null)
			{				
				// Next color is drawn at a fixed spot, scaled by nextBubbleScale.
				BubbleDrawer.drawBubble(
							batch,
							Constants.nextBubbleX,
							Constants.launcherY + Constants.nextBubbleYOffset,
							grid.cellSize * Constants.nextBubbleScale,
							Assets.bubbleRegions[nextBubble.ordinal()]
						);
			}
		
			// In crosshair mode the crosshair appears only while pressed.
			if ((aimHint == null) && inputState.pressed)
			{
				drawCrosshair(batch, getAimX(), getAimY());
			}
		}

		if (gameState == State.INSTR)
		{
			// The hand is drawn when there is no hint or the tutorial flag is on.
			if (aimHint == null || Constants.tutorialEnabled)
			{
				batch.draw(handTexture, getHandX() - Constants.handOffsetX, Constants.handY);
			}

			if (aimHint == null)
			{
				// The demo crosshair sits where getAimY would put a touch at the hand's target,
				// launcherY - 100, plus aimYOffset.
				drawCrosshair(batch, getHandX(), Constants.launcherY - 100 + Constants.aimYOffset);
			}
		}
	}
}
