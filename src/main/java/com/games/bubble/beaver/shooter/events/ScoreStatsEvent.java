/*
 * Extends StartGameEvent with four integer fields, which reset zeroes after the parent's reset
 * clears the inherited state.
 */
package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.StartGameEvent;

public class ScoreStatsEvent extends StartGameEvent
{
	public int first;
	public int second;
	public int third;
	public int shotTotal;

	@Override
	public void reset()
	{
		super.reset();

		first = 0;
		second = 0;
		third = 0;
		shotTotal = 0;
	}
}
