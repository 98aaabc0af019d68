package com.tornefen.piggy.pools;

import com.badlogic.gdx.utils.Pool;
import com.games.bubble.beaver.shooter.Piggy;
import com.games.bubble.beaver.shooter.PiggyFactory;

/**
 * The floating cam mode's pools, shared by its games, and the factory that hands out its piggies
 * from piggyPool. Its games draw bubbles and effects through BubbleRound, so only piggyPool fills.
 */
public final class PiggyPools {
    private static final PiggyPools instance = new PiggyPools();

    public final Pool<Object> bubblePool = emptyPool(), particlePool = emptyPool(), effectPool = emptyPool(),
            scorePool = emptyPool(), textPool = emptyPool(), trailPool = emptyPool();
    public final Pool<Piggy> piggyPool = new Pool<Piggy>() {
        @Override
        protected Piggy newObject() {
            return new Piggy();
        }
    };
    public final PiggyFactory piggyFactory = new PiggyFactory(piggyPool);

    public static PiggyPools getInstance() {
        return instance;
    }

    private static Pool<Object> emptyPool() {
        return new Pool<Object>() {
            @Override
            protected Object newObject() {
                return new Object();
            }
        };
    }
}
