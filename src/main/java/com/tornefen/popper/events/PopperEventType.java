package com.tornefen.popper.events;

/**
 * Type keys of the Popper mode's own events; the game-wide ones stay in GameEventType.
 */
public enum PopperEventType {
	REACH_DEAD_END,
	REACH_TARGET,
	UNDO,
	SHIFT,
	INDIVIDUAL_REAPPEAR,
	BATCH_REAPPEAR
}
