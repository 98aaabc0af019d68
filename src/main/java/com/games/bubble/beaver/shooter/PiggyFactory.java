package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Hands out piggies and displays from its pools and keeps the active ones, counted together in
 * activeCount, until they are freed.
 */
public final class PiggyFactory {
    /**
     * A list walked with begin() and next(), which gives null at the end; remove() drops the
     * object next() gave last.
     */
    public static final class ActiveList<T> extends Array<T> {
        private int cursor;

        public void begin() {
            cursor = 0;
        }

        public T next() {
            return cursor < size ? get(cursor++) : null;
        }

        public void remove() {
            removeIndex(--cursor);
        }
    }

    public final Pool<Piggy> piggyPool;
    public final Pool<Display> displayPool = new Pool<Display>() {
        @Override
        protected Display newObject() {
            return new Display();
        }
    };
    public final ActiveList<Piggy> activePiggies = new ActiveList<>();
    public final ActiveList<Display> activeDisplays = new ActiveList<>();
    public int activeCount;

    public PiggyFactory(Pool<Piggy> piggyPool) {
        this.piggyPool = piggyPool;
    }

    public Piggy obtainPiggy() {
        Piggy piggy = piggyPool.obtain();
        activePiggies.add(piggy);
        activeCount++;
        return piggy;
    }
}
