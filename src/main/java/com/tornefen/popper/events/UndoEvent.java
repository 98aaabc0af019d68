package com.tornefen.popper.events;

import com.tornefen.util.events.PooledEvent;

/**
 * Sent after the HUD has put back the board, score and moves of the previous move.
 */
public class UndoEvent extends PooledEvent {
    @Override
    public final Object getType() {
        return PopperEventType.UNDO;
    }

    @Override
    public final void reset() {
    }
}
