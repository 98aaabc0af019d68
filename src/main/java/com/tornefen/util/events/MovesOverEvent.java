/*
 * Level event of type MOVES_OVER; its reset only defers to LevelEvent's reset.
 */
package com.tornefen.util.events;

public class MovesOverEvent extends LevelEvent {
	@Override
	public final Object getType() {
		return GameEventType.MOVES_OVER;
	}

	@Override
	public final void reset(){
		super.reset();
	}
}
