package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.WinGameEvent;

public class LevelStatsEvent extends WinGameEvent
{
	public int first;
	public int second;
	public int third;
	public int fourth;
	public int fifth;

	/**
	 * Clears the inherited state, then all five counters.
	 */
	@Override
	public void reset()
	{
		super.reset();

		first = 0;
		second = 0;
		third = 0;
		fourth = 0;
		fifth = 0;
	}
}
