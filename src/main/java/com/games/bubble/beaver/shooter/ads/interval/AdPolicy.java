package com.games.bubble.beaver.shooter.ads.interval;

import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.GameName;

/**
 * Ad display policy abstraction.
 *
 */
public interface AdPolicy {

	/**
	 * Attaches events.
	 *
	 * @param event the event to attach
	 */
	void 	attachEvents(PooledEvent event);

	/**
	 * Determines whether its time to show the short ad.
	 */
	boolean 	isShortIntervalReady();
	
	/**
	 * Determines whether its time to show the long ad.
	 */
	boolean isLongIntervalReady();
	
	/**
	 * Marks short ad as shown.
	 */
	void 	markShortShown();
	
	/**
	 * Marks long ad as shown.
	 */
	void 	markLongShown();
	
	
	/*
	 * Sets the current game mode.
	 */
	void setGame(GameName game);

}
