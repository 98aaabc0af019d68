/*
 * Extends WinGameEvent with eight integer counters and no getType override, so the event reports
 * whatever type the parent class gives.
 */
package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.WinGameEvent;

public class LevelStatsEvent extends WinGameEvent
{
	public int misses;
	public int hits;
	public int floatingHits;
	public int bonus;
	public int roofMoves;
	public int popped;
	public int dropped;
	public int combo;

	/**
	 * Clears the inherited state, then all the counters.
	 */
	@Override
	public void reset()
	{
		super.reset();

		misses = 0;
		hits = 0;
		floatingHits = 0;
		bonus = 0;
		roofMoves = 0;
		popped = 0;
		dropped = 0;
		combo = 0;
	}
}
