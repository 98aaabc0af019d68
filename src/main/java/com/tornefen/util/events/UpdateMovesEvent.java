package com.tornefen.util.events;

public class UpdateMovesEvent extends LevelEvent {
    @Override
    public final Object getType() {
        return GameEventType.UPDATE_MOVES;
    }

    @Override
    public final void reset() {
        super.reset();
        moves2 = 0;
        hasMoves = false;
    }

    /**
     * Sets moves2, not the inherited moves; hasMoves is false for zero or negative counts.
     */
    public final void setMoves(int moves) {
        this.moves2 = moves;
        this.hasMoves = moves > 0;
    }

    public int moves2;
    public boolean hasMoves;
}
