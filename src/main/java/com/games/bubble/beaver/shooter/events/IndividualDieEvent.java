/*
 * Pooled event of type INDIVIDUAL_DIE carrying a bubble type, a position and a removed flag; reset
 * returns each field to null, false or zero.
 */
package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.Bubble;

public class IndividualDieEvent extends PooledEvent
{
	public Bubble.Type type;
	public float x;
	public float y;
	public boolean removed;

	@Override
	public Object getType()
	{
		return BubblesEventType.INDIVIDUAL_DIE;
	}

	@Override
	public void reset()
	{
		type = null;
		removed = false;
		x = 0.0f;
		y = 0.0f;
	}
}
