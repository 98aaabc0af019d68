/*
 * Extends LoseGameEvent with eight integer counters, the same set LevelStatsEvent has; reset runs
 * the parent's reset first, then zeroes every counter.
 */
package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.LoseGameEvent;

public class ShotStatsEvent extends LoseGameEvent
{
	public int misses;
	public int hits;
	public int floatingHits;
	public int bonus;
	public int roofMoves;
	public int popped;
	public int dropped;
	public int combo;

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
