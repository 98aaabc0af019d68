package com.games.bubble.beaver.shooter.events;

import com.tornefen.util.events.LevelEvent;
import com.games.bubble.beaver.shooter.Bubble;

/**
 * Emitted when two bubble types are swapped with
 * one another.
 *
 */
public class SwapEvent extends LevelEvent
{
	public Bubble.Type from, to;

	@Override
	public Object getType()
	{
		return BubblesEventType.SWAP;
	}

	/**
	 * Clears the base LevelEvent state first, then both bubble types.
	 */
	@Override
	public void reset()
	{
		super.reset();

		from = null;
		to = null;
	}
}
