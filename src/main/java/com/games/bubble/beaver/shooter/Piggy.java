package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.utils.Pool;

/**
 * The floating cam game's bank of moves for the level in play, handed out by PiggyFactory.
 */
public class Piggy implements Pool.Poolable {
    public int moves;

    @Override
    public void reset() {
        moves = 0;
    }
}
