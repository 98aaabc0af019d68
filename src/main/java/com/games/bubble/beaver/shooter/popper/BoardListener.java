package com.games.bubble.beaver.shooter.popper;

/**
 * Where the board puts its cells: the centre x of a column and the centre y of a row.
 */
public interface BoardListener {
    float getX(int column);

    float getY(int row);
}
