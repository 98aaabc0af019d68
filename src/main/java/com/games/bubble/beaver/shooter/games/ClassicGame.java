/*
 * Runs one round of the classic bubble shooter as a per-frame state machine: act moves between
 * INSTR, ONGOING, WON and LOST, calls updateOngoing while playing, and then advances the mover,
 * the bubble stack and the clock. updateOngoing fires shots, resolves them, counts down to row
 * drops, animates the drop, and steers each bubble toward its cell; draw reads the same fields to
 * render the grid, the flying, spare and dropping bubbles, the aim arrow and the current and next
 * colors. Leaving an ongoing round through sendLevelInfo saves a static snapshot of colors and
 * counters, which act clears when the round is won or lost.
 */
package com.games.bubble.beaver.shooter.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.tornefen.math.geom.Point;
import com.tornefen.util.BubbleDrawer;
import com.tornefen.util.MathUtil;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.AimState;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.BubbleGrid;
import com.games.bubble.beaver.shooter.BubbleGroups;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.events.LevelStatsEvent;
import com.games.bubble.beaver.shooter.events.ShotStatsEvent;
import com.games.bubble.beaver.shooter.handlers.BubbleDropper;
import com.games.bubble.beaver.shooter.handlers.BubbleGroup;
import com.games.bubble.beaver.shooter.handlers.BubbleMover;
import com.games.bubble.beaver.shooter.handlers.BubbleShotTracker;
import com.games.bubble.beaver.shooter.handlers.ScoreListener;
import com.games.bubble.beaver.shooter.screens.MainMenuScreen;
import com.games.bubble.beaver.shooter.screens.RateScreen;

import java.util.Iterator;

/**
 * Controller for the main game logic.
 * 
 */
public class ClassicGame extends GameMode {
	/**
	 * Live bubbles by column and row; both update and draw walk it cell by cell.
	 */
	public BubbleGrid<Bubble.BubbleState> grid;
	public Array<Bubble.BubbleState> droppingBubbles;
	/**
	 * Row count for the next drop, derived as 7 minus the number of groups returned by
	 * findMatches.
	 */
	public int droppedCount;
	/**
	 * Counts down only on shots that remove no bubbles; at 0 a drop starts and the count reloads
	 * from levelDropCounts.
	 */
	public int shotsUntilDrop;
	public BubbleShotTracker shooter;
	/**
	 * Adds deltaTime each frame while input is held and drops back to 0 on the first frame it is
	 * not.
	 */
	public float idleTime;
	public float time;
	public int currentDropCount;
	public int levelIndex;

	/**
	 * Keeps only bubble colors, not bubble objects, so the saved board does not share state with
	 * the live grid.
	 */
	private static final class Snapshot {
		public BubbleGrid<Bubble.Group> grid;
		public Bubble.Group currentColor;
		public Bubble.Group nextColor;
		public int shotsUntilDrop;
		public int statsValue;
	}

	public static final int[] dropCounts = { 6, 4, 3 };

	public enum State {
		INSTR, ONGOING, WON, LOST,HIDE_ADS;
	}

	public State gameState;
	public BubbleDropper bubbleStack;
	public BubbleGroup dropAnimation;
	public Array<Bubble.BubbleState> spareBubbles;
	public BubbleGroups bubbleChecker;
	public ScoreListener statsTracker;
	TextureRegion targetTexture;
	/**
	 * Read at levelIndex, which cycles through 0, 1 and 2, so it needs at least three entries.
	 */
	public int[] levelDropCounts;
	private static boolean initialized = false;
	public AimState aimState;

	private Vector2 aimVector;
	private Vector2 arrowOrigin;
	private com.games.bubble.beaver.shooter.BubbleDropper<Bubble.BubbleState> pool;

	TextureRegion arrowTexture;
	private TextureRegion instructionTexture;

	private BubbleMover mover;

	/**
	 * Static, so a saved board outlives this instance and is seen by any other ClassicGame.
	 */
	private static Snapshot snapshot = null;

	public Bubble.Group currentColor;
	public Bubble.Group nextColor;

	@Override
	public final void onOpen() {
	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void retryLevel() {

	}

	/**
	 * With levelDropCounts {6, 4, 3} and levelIndex 1 this stores and returns 4.
	 */
	public final int nextDropCount() {
		this.currentDropCount = this.levelDropCounts[this.levelIndex];
		return this.currentDropCount;
	}

	@Override
	public final float getLineY() {
		return 0;
	}

	@Override
	public final void sendLevelInfo() {
		// A won round on an unrated install goes to the rate screen wrapped around the main menu
		// and saves nothing.
		if ((this.gameState == ClassicGame.State.WON) && (!Settings.isRated())) {
			GameHub.instance.setScreen(new RateScreen(
					new MainMenuScreen()));
		} else {
			if ((this.gameState == ClassicGame.State.ONGOING)) {
				// Only an ongoing round is saved; the grid is copied with the same padding, size
				// and cell size, holding each bubble's group or null.
				snapshot = new Snapshot();
				snapshot.grid = new BubbleGrid<Bubble.Group>(this.grid.padding,
						this.grid.columns, this.grid.rows, this.grid.cellSize);
				for (int j = 0; j < grid.rows; ++j) {
					for (int i = 0; i < grid.columns; ++i) {
						Bubble.BubbleState bubble = this.grid.getAt(i, j);
						snapshot.grid.setAt(i, j, bubble != null ? bubble.group
								: null);
					}
				}
				snapshot.currentColor = this.currentColor;
				snapshot.nextColor = this.nextColor;
				snapshot.shotsUntilDrop = this.shotsUntilDrop;
				snapshot.statsValue = this.statsTracker.score;
			}
			GameHub.instance.setScreen(new MainMenuScreen());
		}
	}

	@Override
	public final GameName getGameName() {
		return GameName.CLASSIC;
	}

	@Override
	public final void act(float deltaTime) {
		this.inputState.update();
		// Kept so the stats events below fire only on the single frame the state changes out of
		// ONGOING.
		ClassicGame.State prevState = this.gameState;
		switch (this.gameState) {
			case INSTR : {
				// Any press during the instructions starts play.
				this.gameState = (this.inputState.pressed) ? State.ONGOING
						: State.INSTR;
				break;
			}
			case LOST : {
				this.gameState = State.LOST;
				break;
			}
			case ONGOING : {
				this.gameState = this.updateOngoing(deltaTime);
				break;
			}
			case WON : {
				this.gameState = State.WON;
				break;
			}
		}
		if ((this.gameState == ClassicGame.State.WON)
				&& (prevState == ClassicGame.State.ONGOING)) {
			LevelStatsEvent levelStatsEvent = PooledEvent
					.obtain(LevelStatsEvent.class);
			levelStatsEvent.floatingHits = this.shooter.floatingHitCount;
			levelStatsEvent.hits = this.shooter.hitShotCount;
			levelStatsEvent.misses = this.shooter.missCount;
			this.eventDispatcher.dispatch(levelStatsEvent);
			// A won round has nothing to resume, so the saved board is dropped.
			snapshot = null;
		}
		if ((this.gameState == ClassicGame.State.LOST)
				&& (prevState == ClassicGame.State.ONGOING)) {
			// On a loss every grid bubble is moved into the bubble stack, leaving the grid empty.
			this.shooter.reset();
			for (int j = 0; j < this.grid.rows; ++j) {
				for (int i = 0; i < this.grid.columns; ++i) {
					Bubble.BubbleState bubble = this.grid.getAt(i, j);
					if (bubble != null) {
						this.grid.setAt(i, j, null);
						this.bubbleStack.bubbles.add(bubble);
					}
				}
			}
			// Shuffle the spare bubbles
			for (int k = 0; k < this.spareBubbles.size / 2; ++k) {
				// Only the first half of the positions are swapped, each with a random index; with
				// 7 spares k runs 0 to 2, three swaps, and with 0 or 1 spares none happen.
				int swapIndex = MathUtil.random(this.spareBubbles.size - 1);
				Bubble.BubbleState temp = this.spareBubbles.get(k);
				this.spareBubbles.set(k, this.spareBubbles.get(swapIndex));
				this.spareBubbles.set(swapIndex, temp);
			}
			ShotStatsEvent shotStatsEvent = PooledEvent
					.obtain(ShotStatsEvent.class);
			shotStatsEvent.floatingHits = this.shooter.floatingHitCount;
			shotStatsEvent.hits = this.shooter.hitShotCount;
			shotStatsEvent.misses = this.shooter.missCount;
			this.eventDispatcher.dispatch(shotStatsEvent);
			snapshot = null;
		}
		// The mover, the stack and the clock advance every frame in every state.
		this.mover.update(deltaTime);
		this.bubbleStack.advance(deltaTime);
		// The clock drives the sway of the demo aim in INSTR.
		this.time += deltaTime;
	}

	private float gridCenterX() {
		return this.grid.getPixelWidth() / 2.0f;
	}

	private float gridCenterY() {
		return Constants.BASE_Y + this.grid.cellSize * 0.9f;
	}

	/**
	 * The aim is measured from a point 80 units above the launch point, and the vector is the
	 * shared aimVector field, so a caller that scales it changes it for later readers in the same
	 * frame.
	 */
	private Vector2 getTouchVector() {
		float dx = this.inputState.position.x - this.gridCenterX();
		float dy = this.inputState.position.y - this.gridCenterY() - 80.0f;
		this.aimVector.set(dx, dy);
		return this.aimVector;
	}

	/**
	 * Rebuilding x and y and subtracting the center again leaves the touch vector itself, so this
	 * is its length compared with TOUCH_RADIUS; it also overwrites aimVector.
	 */
	private boolean isTouchNearCenter() {
		Vector2 vector = this.getTouchVector();
		float x = this.gridCenterX() + vector.x;
		float y = this.gridCenterY() + vector.y;
		float distance = Math.abs(MathUtil.length(
				x - this.gridCenterX(), y - this.gridCenterY()));
		return distance < Constants.TOUCH_RADIUS;
	}

	/**
	 * The demo aim sways horizontally around the grid center by 100 times MathUtil.oscillate of
	 * the scaled clock.
	 */
	private float getAimX() {
		return this.gridCenterX()
				+ MathUtil.oscillate(this.time * Constants.SWAY_SPEED) * 100.0f;
	}

	private ClassicGame.State updateOngoing(float deltaTime) {
		ClassicGame.State nextState = State.ONGOING;
		this.idleTime = ((this.inputState.pressed) ? (this.idleTime + deltaTime)
				: 0.0f);
		Vector2 touchVector = this.getTouchVector();

		// A shot fires only on release inside the touch radius, with no drop animating and no
		// bubble already in flight.
		if (this.isTouchNearCenter() && this.inputState.justReleased()
				&& !this.dropAnimation.isAnimating()
				&& this.shooter.bubbles.size == 0) {
			// This normalizes and scales aimVector in place; a touch vector of (30, 40) becomes
			// (0.6, 0.8) times SHOT_SPEED.
			touchVector.nor().scl(Constants.SHOT_SPEED);
			Bubble.BubbleState bubble = Bubble.create(Bubble.toType(this.currentColor),
					this.gridCenterX(), this.gridCenterY(), touchVector.x,
					touchVector.y);
			this.shooter.addBubble(bubble);
			// The queued color moves up, and a new next color is drawn from the colors of interior
			// bubbles that have at least one empty slot among their six neighbors.
			this.currentColor = this.nextColor;
			// Collect the colors of bubbles that have a free neighbour
			Array<Bubble.Group> outlying = new Array<Bubble.Group>();
			// The loops start at 1 and stop one short of the edge, so bubbles in the outer ring of
			// rows and columns are never sampled.
			for (int j = 1; j < this.grid.rows - 1; ++j) {
				for (int i = 1; i < this.grid.columns - 1; ++i) {
					if (this.grid.getAt(i, j) != null) {
						for (int k = 0; k < 6; ++k) {
							if (this.grid.neighbor(i, j, k) == null) {
								Bubble.Group group = this.grid.getAt(i, j).group;
								outlying.add(group);
								break;
							}
						}
					}
				}
			}
			this.nextColor = BubbleGroups.randomGroup(outlying);
		}
		this.bubbleChecker.findMatches(this.grid, this.currentColor,
				this.nextColor);
		this.shooter.resolveShot(this.bubbleStack.bubbles, this.droppingBubbles,
				this.grid, this.pool, Constants.SHOT_SPEED,
				Constants.SHOT_GRAVITY, deltaTime);
		if (this.shooter.boardCleared) {
			Array<Bubble.Group> stranded = this.bubbleChecker.findMatches(
					this.grid, this.currentColor, null);
			int strandedCount = stranded.size;
			// If groups remain and the queued color is not among them, the queued color is redrawn
			// from those groups.
			if (stranded.size > 0 && !stranded.contains(this.nextColor, false)) {
				this.nextColor = BubbleGroups.randomGroup(stranded);
			}
			if (this.shooter.removedCount <= 0) {
				--this.shotsUntilDrop;
			}
			if (this.shotsUntilDrop == 0) {
				// For example, 3 groups give 7 - 3 = 4 rows; levelIndex then cycles 0, 1, 2, 0,
				// and nextDropCount reads the count at the new index.
				this.droppedCount = 6 - strandedCount + 1;
				BubbleGroup drop = this.dropAnimation;
				drop.rows = this.droppedCount;
				drop.progress = 0.0f;
				SoundPlayer.play("sounds/down.wav");
				if (this.levelIndex < 2) {
					++this.levelIndex;
				} else {
					this.levelIndex = 0;
				}
				this.shotsUntilDrop = this.nextDropCount();
			}
			// An empty grid wins; bubbles reaching BASE_Y lose.
			if (BubbleGroups.countBubbles(this.grid) == 0) {
				nextState = State.WON;
			} else if (BubbleGroups.reachesBottom(this.grid, Constants.BASE_Y)) {
				nextState = State.LOST;
			}
		}
		// Advance the row drop; once it completes, shift the grid and fill the new top rows
		BubbleGroup drop = this.dropAnimation;
		// previousProgress lets the shift below run exactly once, on the frame progress first
		// reaches 1.
		drop.previousProgress = drop.progress;
		drop.bubbleCount = 0;
		if (drop.progress < 1.0f) {
			// Each frame adds at most 1 to progress; with DROP_SPEED 2 and deltaTime 0.016 it adds
			// 0.032, about 32 frames per drop.
			drop.progress = (float) (drop.progress
					+ Math.min(Constants.DROP_SPEED * deltaTime, 1.0));
			if (drop.previousProgress < 1.0f && drop.progress >= 1.0f) {
				this.grid.shiftRows(drop.rows);
				int rows = drop.rows;
				for (int j = 0; j < this.grid.rows; ++j) {
					for (int i = 0; i < this.grid.columns; ++i) {
						Bubble.BubbleState bubble = this.grid.getAt(i, j);
						if (bubble != null) {
							// After shiftRows the stored cell rows of grid bubbles and stack
							// bubbles are moved by the same amount so they still match their
							// slots.
							bubble.cell.row += rows;
						}
					}
				}
				int stackRows = drop.rows;
				Iterator<Bubble.BubbleState> iterator = this.bubbleStack.bubbles
						.iterator();
				while (iterator.hasNext()) {
					iterator.next().cell.row += stackRows;
				}
				Array<Bubble.Group> groups = this.bubbleChecker
						.findGroups(this.grid);
				if (groups.size > 0) {
					// The new top rows are filled only when colors remain on the board, using
					// those colors.
					BubbleGroups.fillTopRows(this.grid, drop.rows,
							groups.toArray(Bubble.Group.class));
				}
				drop.bubbles.clear();
				BubbleGroups.dropFloating(drop.bubbles, this.pool, this.grid);
				// bubbleCount holds the number of bubbles cut loose by the shift. It is reset to 0
				// each frame, so it is nonzero only on the frame the rows shift.
				drop.bubbleCount = drop.bubbles.size;
				this.droppingBubbles.addAll(drop.bubbles);
			}
		}
		// This holds on every animating frame and on the finishing frame, so the loss check and
		// the row count follow the board as it moves.
		if (this.dropAnimation.previousProgress < 1.0f
				&& this.dropAnimation.progress >= 0.0f) {
			if (BubbleGroups.reachesBottom(this.grid, Constants.BASE_Y)) {
				nextState = State.LOST;
			}
			if (this.dropAnimation.bubbleCount > 0) {
				int total = this.bubbleChecker.findMatches(this.grid,
						this.currentColor, this.nextColor).size;
				this.droppedCount = 6 - total + 1;
			}
		}
		// Idle bubbles steer toward their cells; during a drop they are placed by the drop's row
		// count and progress instead.
		for (int j = 0; j < this.grid.rows; ++j) {
			for (int i = 0; i < this.grid.columns; ++i) {
				Bubble.BubbleState bubble = this.grid.getAt(i, j);
				if (bubble != null) {
					if (!this.dropAnimation.isAnimating()) {
						Bubble.steer(bubble, this.grid, Constants.STEER_SPEED,
								Constants.STEER_ACCEL, deltaTime);
					} else {
						Bubble.snapToGridRow(bubble, this.grid,
								this.dropAnimation.rows,
								this.dropAnimation.progress);
					}
				}
			}
		}
		for (Bubble.BubbleState shooterBubble : this.bubbleStack.bubbles) {
			if (!this.dropAnimation.isAnimating()) {
				Bubble.steer(shooterBubble, this.grid, Constants.STEER_SPEED,
						Constants.STEER_ACCEL, deltaTime);
			} else {
				Bubble.snapToGridRow(shooterBubble, this.grid,
						this.dropAnimation.rows, this.dropAnimation.progress);
			}
		}
		// Groups are rebuilt only once the board is still.
		if (!this.dropAnimation.isAnimating()) {
			this.bubbleChecker.refreshGroups(this.grid);
		}
		return nextState;
	}

	private void drawBubble(Batch batch, Bubble.BubbleState bubble) {
		Point position = bubble.position;
		Bubble.Group group = bubble.group;
		// Textures are indexed by group ordinal, so bubbleRegions needs an entry for every group.
		TextureRegion texture = Assets.bubbleRegions[group.ordinal()];
		BubbleDrawer.drawBubble(batch, position.x, position.y, this.grid.cellSize,
				texture);
	}

	private void drawBubbles(Batch batch,
			Array<Bubble.BubbleState> bubbles) {
		for (Bubble.BubbleState bubble : bubbles) {
			this.drawBubble(batch, bubble);
		}
	}

	private void drawAimArrow(Batch batch, Vector2 aimVector) {
		// The arrow pivots at its horizontal center, 3 pixels from its top edge in region
		// coordinates.
		float originX = this.arrowTexture.getRegionWidth() / 2;
		float originY = this.arrowTexture.getRegionHeight() - 3;
		if (this.currentColor != null) {
			// The arrow is tinted by the current color; batch.setColor(Color.WHITE) at the end
			// keeps the tint off later draws.
			switch (this.currentColor) {
				case RED : {
					batch.setColor(0.8f, 0.0f, 0.0f, 1.0f);
					break;
				}
				case GREEN : {
					batch.setColor(0.0f, 0.8f, 0.0f, 1.0f);
					break;
				}
				case BLUE : {
					batch.setColor(0.0f, 0.0f, 0.8f, 1.0f);
					break;
				}
				case CYAN : {
					batch.setColor(0.0f, 0.8f, 0.8f, 1.0f);
					break;
				}
				case MAGENTA : {
					batch.setColor(0.8f, 0.0f, 0.8f, 1.0f);
					break;
				}
				case YELLOW : {
					batch.setColor(0.8f, 0.8f, 0.0f, 1.0f);
					break;
				}
			}
		}
		if (this.isTouchNearCenter()) {
			// The 93 by 93 target is centered on the touch point, hence the 46.5 offsets.
			batch.draw(this.targetTexture,
					this.gridCenterX() + aimVector.x - 46.5f, this.gridCenterY()
							+ aimVector.y - 46.5f, 93.0f, 93.0f);
		}
		Vector2 cappedVector = MathUtil.clampAngle(aimVector,
				this.arrowOrigin, Constants.TOUCH_RADIUS);
		batch.draw(this.arrowTexture, this.gridCenterX() - originX,
				this.gridCenterY() - originY, originX, originY,
				this.arrowTexture.getRegionWidth(), this.arrowTexture.getRegionHeight(), 1.0f, 1.0f, cappedVector.angleDeg() + 90.0f);
		batch.setColor(Color.WHITE);
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		for (int y = 0; y < this.grid.rows; ++y) {
			for (int x = 0; x < this.grid.columns; ++x) {
				Bubble.BubbleState bubble = this.grid.getAt(x, y);
				if (bubble != null) {
					this.drawBubble(batch, bubble);
				}
			}
		}
		this.drawBubbles(batch, this.shooter.bubbles);
		this.drawBubbles(batch, this.spareBubbles);
		this.drawBubbles(batch, this.droppingBubbles);
		if (this.gameState == ClassicGame.State.INSTR) {
			float dx = this.getAimX() - this.gridCenterX();
			// The two center terms cancel, so dy is -200, and after scaling by 1.3 the demo vector
			// is 1.3 times the sway offset across and -260 down.
			float dy = this.gridCenterY() - 200.0f - this.gridCenterY();
			this.aimVector.set(dx * 1.3f, dy * 1.3f);
			this.drawAimArrow(batch, this.aimVector);
		} else if (this.gameState == ClassicGame.State.ONGOING) {
			if (this.inputState.pressed) {
				this.drawAimArrow(batch, this.getTouchVector());
			}
			if (this.currentColor != null && this.aimState != AimState.NONE) {
				batch.setColor(1.0f, 1.0f, 1.0f,
						this.aimState == AimState.INSIDE ? 1.0f : 0.4f);
				batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		if (this.gameState == ClassicGame.State.ONGOING
				|| this.gameState == ClassicGame.State.INSTR) {
			if (this.currentColor != null) {
				TextureRegion texture = Assets.bubbleRegions[this.currentColor
						.ordinal()];
				BubbleDrawer.drawBubble(batch, this.gridCenterX(),
						this.gridCenterY(), this.grid.cellSize, texture);
			}
			if (this.nextColor != null) {
				// The queued bubble is drawn at two thirds of cell size, one cell left and about
				// one cell above the launch point.
				BubbleDrawer.drawBubble(batch,
						this.gridCenterX() - this.grid.cellSize,
						this.gridCenterY() + this.grid.cellSize + 7.0f,
						this.grid.cellSize * 2.0f / 3.0f,
						Assets.bubbleRegions[this.nextColor.ordinal()]);
			}
		}
		if (this.gameState == ClassicGame.State.INSTR) {
			// The instruction image follows the same sway as the demo aim.
			batch.draw(this.instructionTexture, this.getAimX() - 137.0f,
					this.gridCenterY() - 200.0f - 18.0f);
		}
	}

	protected ClassicGame() {
		super(null);
	}
}
