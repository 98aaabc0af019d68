package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.LevelEvent;
import com.games.bubble.beaver.shooter.Bubble;

public class ShootEvent extends LevelEvent
{
	public Bubble.Type type;

	@Override
	public Object getType()
	{
		return BubblesEventType.SHOOT;
	}

	/**
	 * The level event's fields and type are cleared before the event is reused.
	 */
	@Override
	public void reset()
	{
		super.reset();

		type = null;
	}
}
