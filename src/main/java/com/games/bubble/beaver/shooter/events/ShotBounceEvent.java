/*
 * Pooled event of type SHOT_BOUNCE holding one bounce counter, which reset sets back to zero
 * before reuse.
 */
package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.PooledEvent;

/**
 * Emitted when a shot bounces.
 */
public class ShotBounceEvent extends PooledEvent
{
	public int bounceCount;

	@Override
	public Object getType()
	{
		return BubblesEventType.SHOT_BOUNCE;
	}

	@Override
	public void reset()
	{
		bounceCount = 0;
	}
}
