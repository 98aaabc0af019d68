/*
 * Holds a generated level's 10 by 10 cell grid and its score limit.
 */
package com.games.bubble.beaver.shooter.popper;

public final class LevelData {
    public int[][] grid;
    public int scoreLimit;
}
