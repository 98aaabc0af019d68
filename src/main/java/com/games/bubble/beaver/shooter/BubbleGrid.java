package com.games.bubble.beaver.shooter;

import java.util.Arrays;

/**
 * Hex grid addressed by column x and row y. Rows go down the view from the top offset and odd rows
 * sit half a cell to the right; cells outside the board read as null and ignore writes.
 */
public class BubbleGrid<T> {
	/** A cell of the grid. */
	public static final class GridPosition {
		public int column;
		public int row;
	}

	public int columns;
	public int rows;
	public float cellSize;
	/** Distance between row centres, in cells. */
	public float rowSpacing;
	/**
	 * True when odd rows hold one cell fewer, so the board is columns cells wide; false when every
	 * row is full and the board is half a cell wider.
	 */
	public boolean padding;
	/** Top edge of row 0. */
	private float topOffset;
	private Object[] cells;

	/**
	 * A padded board: with 12 columns of 40 it is 480 wide. Row 0's top edge lies at topOffset.
	 */
	public BubbleGrid(int columns, int rows, float cellSize, float topOffset, float rowSpacing) {
		this(true, columns, rows, cellSize);
		this.topOffset = topOffset;
		this.rowSpacing = rowSpacing;
	}

	/**
	 * Rows packed as tightly as hexagons allow, row 0 at the top of the view.
	 */
	public BubbleGrid(boolean padding, int columns, int rows, float cellSize) {
		this.padding = padding;
		this.columns = columns;
		this.rows = rows;
		this.cellSize = cellSize;
		this.rowSpacing = (float) Math.sqrt(3) / 2;
		cells = new Object[columns * rows];
	}

	boolean inside(int x, int y) {
		return y >= 0 && y < rows && x >= 0 && x < columns - (padding ? y & 1 : 0);
	}

	@SuppressWarnings("unchecked")
	public T getAt(int x, int y) {
		return inside(x, y) ? (T) cells[y * columns + x] : null;
	}

	public void setAt(int x, int y, T value) {
		if (inside(x, y)) {
			cells[y * columns + x] = value;
		}
	}

	public void clear() {
		Arrays.fill(cells, null);
	}

	/**
	 * Centre x of a cell. With cellSize 40, cell (0, 0) is at 20 and cell (0, 1) at 40.
	 */
	public float cellX(int x, int y) {
		return (x + 0.5f + (y & 1) * 0.5f) * cellSize;
	}

	public float cellY(int y) {
		return getRowY(y);
	}

	/**
	 * Centre y of a row, which may be fractional.
	 */
	public float getRowY(float row) {
		return topOffset + cellSize / 2 + row * cellSize * rowSpacing;
	}

	public float getPixelWidth() {
		return (padding ? columns : columns + 0.5f) * cellSize;
	}

	public T neighbor(int x, int y, int dir) {
		return getAt(neighborColumn(x, y, dir), neighborRow(y, dir));
	}

	/**
	 * Moves every row n rows down and empties the top n; rows pushed past the bottom are lost.
	 */
	public void shiftRows(int n) {
		for (int y = rows - 1; y >= 0; y--) {
			for (int x = 0; x < columns; x++) {
				setAt(x, y, getAt(x, y - n));
			}
		}
	}

	/**
	 * Directions 0 to 5 are left, right, up-left, up-right, down-left and down-right.
	 */
	public static int neighborColumn(int col, int row, int dir) {
		switch (dir) {
			case 0:
				return col - 1;
			case 1:
				return col + 1;
			case 2:
			case 4:
				return col - 1 + (row & 1);
			default:
				return col + (row & 1);
		}
	}

	public static int neighborRow(int row, int dir) {
		return dir < 2 ? row : dir < 4 ? row - 1 : row + 1;
	}
}
