/*
 * Pooled event of type BATCH_DEATH_START that carries a bubble group and two counters; reset
 * returns all three fields to null or zero for reuse.
 */
package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.Bubble;

/**
 * Emitted when a batch death starts.
 */
public class BatchDeathStartEvent extends PooledEvent
{
	public Bubble.Group group;
	public int count;
	public int size;

	@Override
	public Object getType()
	{
		return BubblesEventType.BATCH_DEATH_START;
	}

	@Override
	public void reset()
	{
		group = null;
		count = 0;
		size = 0;
	}
}
