/*
 * Mutable holder for one board: the live and display bubble grids, the bubble pools, a ten-slot
 * flag array, the event bus and a listener, all public or package-visible for other classes to
 * read and change.
 */
package com.games.bubble.beaver.shooter.popper;

import com.badlogic.gdx.utils.Array;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;

public final class BoardState {
    public PopBubble[][] cells;
    public PopBubble[][] displayCells;
    public Array<PopBubble>[] cellPools;
    public boolean ready;
    public BoardListener listener;
    PooledEventDispatcher<PooledEvent> eventBus;
    public boolean[] flags = new boolean[10];

    /**
     * Leaves ready false and displayCells null; the arrays passed in are stored by reference.
     */
    public BoardState(PooledEventDispatcher<PooledEvent> eventBus, BoardListener listener, PopBubble[][] cells, Array<PopBubble>[] pools) {
        this.eventBus = eventBus;
        this.ready = false;
        this.listener = listener;
        this.cells = cells;
        this.cellPools = pools;
    }
}
