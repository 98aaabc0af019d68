package com.games.bubble.beaver.shooter.popper;

/**
 * The 10x10 board's rectangle in view units (y-down); row 0 lies on the floor at top + height.
 */
public final class GridLayout implements BoardListener {
    public float left;
    public float top;
    public float width;
    public float height;
    public float cellSize;

    public GridLayout(float left, float top, float width, float height, float cellSize) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellSize = cellSize;
    }

    public final float getBottom() {
        return top + height;
    }

    @Override
    public final float getX(int column) {
        return left + (column + 0.5f) * cellSize;
    }

    @Override
    public final float getY(int row) {
        return getBottom() - (row + 0.5f) * cellSize;
    }
}
