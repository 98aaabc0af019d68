package com.tornefen.util.events;

public class UpdateMovesEvent extends LevelEvent {
    @Override
    public final Object getType() {
        return GameEventType.UPDATE_MOVES;
    }

    @Override
    public final void reset() {
        super.reset();
        bonusMoves = 0;
        hasBonusMoves = false;
    }

    /**
     * Sets bonusMoves, not the inherited moves; hasBonusMoves is false for zero or negative counts.
     */
    public final void setBonusMoves(int bonusMoves) {
        this.bonusMoves = bonusMoves;
        this.hasBonusMoves = bonusMoves > 0;
    }

    public int bonusMoves;
    public boolean hasBonusMoves;
}
