package com.games.bubble.beaver.shooter.popper;

import com.badlogic.gdx.utils.a_2;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;

public final class BoardState {
    public PopBubble[][] cells;
    public PopBubble[][] displayCells;
    public a_2<PopBubble>[] cellPools;
    public boolean ready;
    public BoardListener listener;
    PooledEventDispatcher<PooledEvent> eventBus;
    public boolean[] flags = new boolean[10];

    public BoardState(PooledEventDispatcher<PooledEvent> eventBus, BoardListener listener, PopBubble[][] cells, a_2<PopBubble>[] pools) {
        this.eventBus = eventBus;
        this.ready = false;
        this.listener = listener;
        this.cells = cells;
        this.cellPools = pools;
    }
}
