/*
 * Holds bubble data and the kinematics that move bubbles, with all logic in static methods that
 * change a mutable BubbleState in place. The eight colour types map one to one onto groups, while
 * BOMB and STONE have no group. A state made by create has only a position and a velocity and is
 * moved by advance. A state made by createAt also carries a grid cell, which steer, snapToGrid and
 * snapToGridRow need in order to find their target through the grid's cellX and cellY.
 */
package com.games.bubble.beaver.shooter;

import com.tornefen.math.geom.Point;
import com.tornefen.math.geom.Vec;

public final class Bubble {
	public enum Group {
		RED,
		GREEN,
		BLUE,
		CYAN,
		MAGENTA,
		YELLOW,
		ORANGE,
		BROWN;

		/**
		 * Cached copy of values(), so fromIndex and count do not clone the array on each call.
		 */
		private static final Group[] values = values();

		/**
		 * index must lie from 0 to count() - 1, or the array access throws.
		 */
		public static Group fromIndex(int index) {
			return values[index];
		}

		public static int count() {
			return values.length;
		}

	}

	public enum Type {
		RED,
		GREEN,
		BLUE,
		CYAN,
		MAGENTA,
		YELLOW,
		ORANGE,
		BROWN,
		BOMB,
		STONE
	}

	/**
	 * Returns null for BOMB and STONE, which leaves BubbleState.group null for those bubbles; a
	 * null type throws NullPointerException from the switch.
	 */
	public static Group toGroup(Type type) {
		switch (type) {
			case RED:
				return Group.RED;
			case GREEN:
				return Group.GREEN;
			case BLUE:
				return Group.BLUE;
			case CYAN:
				return Group.CYAN;
			case MAGENTA:
				return Group.MAGENTA;
			case YELLOW:
				return Group.YELLOW;
			case BROWN:
				return Group.BROWN;
			case ORANGE:
				return Group.ORANGE;
			default:
				return null;
		}
	}

	/**
	 * Inverse of toGroup for the eight colours; a null group returns null.
	 */
	public static Type toType(Group group) {
		if (group != null) {
			switch (group) {
				case RED:
					return Type.RED;
				case GREEN:
					return Type.GREEN;
				case BLUE:
					return Type.BLUE;
				case CYAN:
					return Type.CYAN;
				case MAGENTA:
					return Type.MAGENTA;
				case YELLOW:
					return Type.YELLOW;
				case ORANGE:
					return Type.ORANGE;
				case BROWN:
					return Type.BROWN;
			}
		}
		return null;
	}

	public static final class GridCell {
		public GridCell(int column, int row) {
			this.column = column;
			this.row = row;
		}

		public int column, row;
	}

	/**
	 * Neither constructor sets radius, so it stays 0 until a caller assigns it.
	 */
	public static final class BubbleState {
		/** Position of the bubble. */
		public Point position;
		/** Linear velocity of the bubble. */
		public Vec velocity;
		/** Optional grid cell, used for steering. */
		public GridCell cell;
		/** Type of the bubble. */
		public Type type;
		/** Group of the bubble. */
		public Group group;
		/** Radius of the bubble. */
		public float radius;

		public BubbleState(Point position, Vec velocity, Type type) {
			this.position = position;
			this.velocity = velocity;
			this.type = type;
			this.group = toGroup(type);
		}

		public BubbleState(Point position, Vec velocity, GridCell cell, Type type) {
			this.position = position;
			this.velocity = velocity;
			this.cell = cell;
			this.type = type;
			this.group = toGroup(type);

		}
	}

	/**
	 * Euler step in place: velocity (100, -50) with dt 0.02 moves the bubble by (2, -1).
	 */
	public static void advance(BubbleState state, float dt) {
		Point position = state.position;
		Vec velocity = state.velocity;
		position.x += velocity.x * dt;
		position.y += velocity.y * dt;
	}

	/**
	 * Percent 0 gives (gridX, gridY) and 1 gives the second point; values outside 0 to 1
	 * extrapolate past either end.
	 */
	static private void interpolate(BubbleState state, float gridX, float gridY, float nextGridRowX, float nextGridY, float percent) {
		Point position = state.position;
		position.x = gridX + (nextGridRowX - gridX) * percent;
		position.y = gridY + (nextGridY - gridY) * percent;
	}

	/**
	 * A damped spring toward the centre of state.cell, which must not be null. For a bubble 10
	 * units left of its cell, with stiffness 50, steerDt 0.02 and damping 0.9, velocity x gains
	 * 10, drops to 9 after damping, and advance then moves the bubble 0.18 to the right.
	 */
	static public void steer(BubbleState state, BubbleGrid<BubbleState> grid, float stiffness, float damping, float steerDt) {
		GridCell bubbleCell = state.cell;
		float bubbleGridX = grid.cellX(bubbleCell.column, bubbleCell.row);
		float bubbleGridY = grid.cellY(bubbleCell.row);

		Point position = state.position;
		Vec velocity = state.velocity;
		velocity.x += (bubbleGridX - position.x) * stiffness * steerDt;
		velocity.y += (bubbleGridY - position.y) * stiffness * steerDt;
		velocity.x *= damping;
		velocity.y *= damping;

		advance(state, steerDt);
	}

	/**
	 * Places the bubble percent of the way from its cell toward row+1 and stops it. percent 0
	 * gives the cell itself and 1 gives the neighbour. Requires state.cell.
	 */
	public static void snapToGrid(BubbleState state, BubbleGrid<BubbleState> grid, float percent) {
		GridCell bubbleCell = state.cell;
		Vec velocity = state.velocity;
		int currentColumn = bubbleCell.column;
		int currentRow = bubbleCell.row;
		float gridX = grid.cellX(currentColumn, currentRow);
		float gridY = grid.cellY(currentRow);
		float gridXBottom = grid.cellX(currentColumn, currentRow + 1);
		float gridYBottom = grid.cellY(currentRow + 1);
		interpolate(state, gridX, gridY, gridXBottom, gridYBottom, percent);
		velocity.x = 0;
		velocity.y = 0;
	}

	/* TODO: remove copy-paste */
	public static void snapToGridRow(BubbleState state, BubbleGrid<BubbleState> grid, int relativeRow, float percent) {
		GridCell bubbleCell = state.cell;
		Vec velocity = state.velocity;
		int currentColumn = bubbleCell.column;
		int currentRow = bubbleCell.row;
		float gridX = grid.cellX(currentColumn, currentRow);
		float gridY = grid.cellY(currentRow);
		float gridXBottom = grid.cellX(currentColumn, currentRow + relativeRow);
		float gridYBottom = grid.cellY(currentRow + relativeRow);
		interpolate(state, gridX, gridY, gridXBottom, gridYBottom, percent);
		velocity.x = 0;
		velocity.y = 0;
	}

	/**
	 * The state has no grid cell, so it must not be passed to steer or either snap method.
	 */
	public static BubbleState create(Type type, final float positionX, final float positionY, float velocityX, float velocityY) {
		return new BubbleState(new Point(positionX, positionY),
				new Vec(velocityX, velocityY), type);
	}

	/** Creates a bubble on top of a specific grid cell. */
	public static BubbleState createAt(BubbleGrid<?> matrix, Type type, int column, int row) {
		return new BubbleState(new Point(matrix.cellX(column, row), matrix.cellY(row)), new Vec(0.f, 0.f), new GridCell(column, row), type);
	}
}
