package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.LoseGameEvent;

public class ShotStatsEvent extends LoseGameEvent
{
	public int first;
	public int second;
	public int third;
	public int fourth;
	public int fifth;

	/**
	 * super.reset runs first so inherited fields are cleared as well.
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
