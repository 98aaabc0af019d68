package com.games.bubble.beaver.shooter.events;

/**
 * Event types for the bubble group.
 */
public enum BubblesEventType
{
	/**
	 * Values returned by getType in the bubble event classes.
	 */
	SHOOT,

	SHOT_PARK,
	SHOT_BOUNCE,

	SWAP,

	INDIVIDUAL_DIE,

	BATCH_DEATH_START,
	BATCH_DEATH_END,
	
	ELIMINATE_GROUP,
}
