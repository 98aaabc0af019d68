package com.tornefen.popper.events;

import com.tornefen.util.events.PooledEvent;

/**
 * A restored bubble starts to fade back in at its cell centre x, y.
 */
public class BubbleSettledEvent extends PooledEvent {
    public float x;
    public float y;
    public int colorIndex;

    @Override
    public final Object getType() {
        return PopperEventType.INDIVIDUAL_REAPPEAR;
    }

    @Override
    public final void reset() {
        x = 0;
        y = 0;
        colorIndex = 0;
    }
}
