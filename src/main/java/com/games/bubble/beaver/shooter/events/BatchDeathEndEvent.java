/*
 * Pooled event of type BATCH_DEATH_END that carries a bubble group and two counters; reset nulls
 * the group and zeroes both counters before reuse.
 */
package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.Bubble;

/**
 * Emitted when a batch death ends.
 */
public class BatchDeathEndEvent extends PooledEvent
{
	public Bubble.Group group;
	public int count;
	public int size;

	@Override
	public Object getType()
	{
		return BubblesEventType.BATCH_DEATH_END;
	}

	@Override
	public void reset()
	{
		group = null;
		count = 0;
		size = 0;
	}
}
