/*
 * Pooled event of type SHOT_PARK holding one parked flag, which reset clears to false before the
 * event is reused.
 */
package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.PooledEvent;

/**
 * Emitted when a shot parks.
 */
public class ShotParkEvent extends PooledEvent
{
	public boolean parked;

	@Override
	public Object getType()
	{
		return BubblesEventType.SHOT_PARK;
	}

	@Override
	public void reset()
	{
		parked = false;
	}
}
