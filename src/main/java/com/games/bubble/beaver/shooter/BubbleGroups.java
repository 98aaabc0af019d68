package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.utils.Array;
import com.games.bubble.beaver.shooter.Bubble.BubbleState;
import com.games.bubble.beaver.shooter.Bubble.Group;
import com.tornefen.util.MathUtil;

/**
 * Colour groups of a board. An instance keeps the groups of its board; the static methods pop
 * matches, drop what hangs free, find where a shot parks and pick colours.
 */
public final class BubbleGroups {
	/** Fewest bubbles of one colour that pop together. */
	private static final int MIN_MATCH = 3;

	private final Array<Group> groups = new Array<Group>();
	private final Array<Group> matches = new Array<Group>();
	private BubbleDropper<BubbleState> buffer;

	/**
	 * Recomputes the board's groups: one entry per connected cluster of one colour, so a colour
	 * split in three clusters is listed three times. Stones have no colour and are left out.
	 */
	public void refreshGroups(BubbleGrid<BubbleState> grid) {
		if (buffer == null || buffer.marked.length != grid.columns * grid.rows) {
			buffer = new BubbleDropper<BubbleState>(grid.columns, grid.rows);
		}
		buffer.clear();
		groups.clear();
		for (int y = 0; y < grid.rows; y++) {
			for (int x = 0; x < grid.columns; x++) {
				BubbleState bubble = grid.getAt(x, y);
				if (bubble != null && bubble.group != null && !buffer.marked[y * grid.columns + x]) {
					fill(grid, buffer, x, y, bubble.group, false);
					groups.add(bubble.group);
				}
			}
		}
	}

	/**
	 * The board's groups, refreshed first. The array is reused by the next call.
	 */
	public Array<Group> findGroups(BubbleGrid<BubbleState> grid) {
		refreshGroups(grid);
		return groups;
	}

	/**
	 * Every colour in play, once each: the colours on the board, then current and next (either may
	 * be null) when the board lacks them. The array is reused by the next call.
	 */
	public Array<Group> findMatches(BubbleGrid<BubbleState> grid, Group current, Group next) {
		matches.clear();
		for (int y = 0; y < grid.rows; y++) {
			for (int x = 0; x < grid.columns; x++) {
				BubbleState bubble = grid.getAt(x, y);
				if (bubble != null && bubble.group != null && !matches.contains(bubble.group, true)) {
					matches.add(bubble.group);
				}
			}
		}
		if (current != null && !matches.contains(current, true)) {
			matches.add(current);
		}
		if (next != null && !matches.contains(next, true)) {
			matches.add(next);
		}
		return matches;
	}

	/**
	 * A random element, or null when there is none.
	 */
	public static Group randomGroup(Array<Group> groups) {
		return groups.random();
	}

	/**
	 * The colours of the given bubbles; bombs and stones have none.
	 */
	public static Array<Group> groupsOf(Array<BubbleState> bubbles) {
		Array<Group> result = new Array<Group>();
		for (BubbleState bubble : bubbles) {
			if (bubble.group != null) {
				result.add(bubble.group);
			}
		}
		return result;
	}

	/**
	 * The lowest row that holds a bubble, or -1 for an empty board.
	 */
	public static int lowestRow(BubbleGrid<?> grid) {
		for (int y = grid.rows - 1; y >= 0; y--) {
			for (int x = 0; x < grid.columns; x++) {
				if (grid.getAt(x, y) != null) {
					return y;
				}
			}
		}
		return -1;
	}

	public static int countBubbles(BubbleGrid<?> grid) {
		int count = 0;
		for (int y = 0; y < grid.rows; y++) {
			for (int x = 0; x < grid.columns; x++) {
				if (grid.getAt(x, y) != null) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * True once the lower edge of the lowest row is below lineY.
	 */
	public static boolean reachesBottom(BubbleGrid<?> grid, float lineY) {
		return grid.getRowY(lowestRow(grid)) + grid.cellSize / 2 > lineY;
	}

	/**
	 * Fills the top rows with bubbles of random colours from the palette; a colour listed twice is
	 * twice as likely.
	 */
	public static void fillTopRows(BubbleGrid<BubbleState> grid, int rows, Group[] palette) {
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < grid.columns; x++) {
				Group group = palette[MathUtil.random(palette.length - 1)];
				grid.setAt(x, y, Bubble.createAt(grid, Bubble.toType(group), x, y));
			}
		}
	}

	/**
	 * Takes the group of the given colour that holds cell (col, row) off the board into removed when
	 * it has at least three bubbles, and returns how many went; 0 when too few or no colour.
	 */
	public static int popGroup(Array<BubbleState> removed, BubbleDropper<BubbleState> buffer,
			BubbleGrid<BubbleState> grid, int col, int row, Group group) {
		if (group == null) {
			return 0;
		}
		buffer.clear();
		int count = fill(grid, buffer, col, row, group, false);
		if (count < MIN_MATCH) {
			return 0;
		}
		for (int i = 0; i < count; i++) {
			int x = buffer.reached.get(i) % grid.columns;
			int y = buffer.reached.get(i) / grid.columns;
			removed.add(grid.getAt(x, y));
			grid.setAt(x, y, null);
		}
		return count;
	}

	/**
	 * Takes every bubble that no chain of neighbours joins to row 0 off the board into floating, and
	 * returns how many went.
	 */
	public static int dropFloating(Array<BubbleState> floating, BubbleDropper<BubbleState> buffer,
			BubbleGrid<BubbleState> grid) {
		buffer.clear();
		for (int x = 0; x < grid.columns; x++) {
			fill(grid, buffer, x, 0, null, true);
		}
		int count = 0;
		for (int y = 0; y < grid.rows; y++) {
			for (int x = 0; x < grid.columns; x++) {
				BubbleState bubble = grid.getAt(x, y);
				if (bubble != null && !buffer.marked[y * grid.columns + x]) {
					floating.add(bubble);
					grid.setAt(x, y, null);
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Null while the shot is clear of the board. Once it reaches row 0, or comes within
	 * cellSize * (1 + tolerance) of a bubble's cell, the empty cell nearest to it that joins the
	 * board: one in row 0 or beside a bubble, so a parked shot never hangs free.
	 */
	public static BubbleGrid.GridPosition findSnapCell(BubbleState shot, BubbleGrid<BubbleState> grid,
			float tolerance) {
		float shotX = shot.position.x;
		float shotY = shot.position.y;
		float reach = grid.cellSize * (1 + tolerance);
		boolean touching = shotY <= grid.getRowY(0);
		int nearRow = Math.round((shotY - grid.getRowY(0)) / (grid.cellSize * grid.rowSpacing));
		int nearColumn = (int) (shotX / grid.cellSize);
		BubbleGrid.GridPosition snap = null;
		float snapDistance = 0;
		for (int y = nearRow - 2; y <= nearRow + 2; y++) {
			for (int x = nearColumn - 2; x <= nearColumn + 2; x++) {
				float dx = shotX - grid.cellX(x, y);
				float dy = shotY - grid.cellY(y);
				float distance = dx * dx + dy * dy;
				if (grid.getAt(x, y) != null) {
					touching |= distance < reach * reach;
				} else if (grid.inside(x, y) && (y == 0 || hasNeighbour(grid, x, y))
						&& (snap == null || distance < snapDistance)) {
					if (snap == null) {
						snap = new BubbleGrid.GridPosition();
					}
					snap.column = x;
					snap.row = y;
					snapDistance = distance;
				}
			}
		}
		return touching ? snap : null;
	}

	private static boolean hasNeighbour(BubbleGrid<BubbleState> grid, int x, int y) {
		for (int dir = 0; dir < 6; dir++) {
			if (grid.neighbor(x, y, dir) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * NONE while released and until the hold passes delay; then INSIDE or OUTSIDE by where the
	 * pointer is, and it stays shown until release.
	 */
	public static AimState nextAimState(AimState previous, float holdTime, float delay, boolean inside) {
		if (holdTime <= 0 || (previous == AimState.NONE && holdTime < delay)) {
			return AimState.NONE;
		}
		return inside ? AimState.INSIDE : AimState.OUTSIDE;
	}

	/**
	 * Marks and lists the bubbles joined to cell (x, y) through neighbours of the group, or through
	 * any neighbours when anyGroup is set, and returns how many were added.
	 */
	private static int fill(BubbleGrid<BubbleState> grid, BubbleDropper<BubbleState> buffer, int x, int y,
			Group group, boolean anyGroup) {
		int start = buffer.reached.size;
		reach(grid, buffer, x, y, group, anyGroup);
		for (int i = start; i < buffer.reached.size; i++) {
			int cellX = buffer.reached.get(i) % grid.columns;
			int cellY = buffer.reached.get(i) / grid.columns;
			for (int dir = 0; dir < 6; dir++) {
				reach(grid, buffer, BubbleGrid.neighborColumn(cellX, cellY, dir), BubbleGrid.neighborRow(cellY, dir),
						group, anyGroup);
			}
		}
		return buffer.reached.size - start;
	}

	private static void reach(BubbleGrid<BubbleState> grid, BubbleDropper<BubbleState> buffer, int x, int y,
			Group group, boolean anyGroup) {
		BubbleState bubble = grid.getAt(x, y);
		if (bubble != null && !buffer.marked[y * grid.columns + x] && (anyGroup || bubble.group == group)) {
			buffer.marked[y * grid.columns + x] = true;
			buffer.reached.add(y * grid.columns + x);
		}
	}
}
