package com.games.bubble.beaver.shooter.ads.interval;

import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.TypedEvent;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;

import java.util.Date;

/*
 * Ad Schedule Policy that is defined by a list of time gap intervals between showed interstitials
 * The policy sequentially apply the intervals in the list until it reaches the last one, in which it keeps using it for all concurrent interstitials
 * WORKED TOGETHER WITH JSON
 */
public class ListedIntervalAdPolicy implements AdPolicy {
	protected long[] intervals;
	protected GameName game;
	protected TypedEvent gameEvent;
	/**
	 * Stays within 0 to intervals.length - 1, because markShortShown clamps it at the last index.
	 */
	protected int intervalIndex = 0;
	protected int minAdsLevel;


	protected boolean allowOnExit;
	
	public ListedIntervalAdPolicy(GameName game, long[] intervals, int minAdsLevel, boolean allowOnExit) {
		this.game = game;
		this.intervals = intervals;
		this.minAdsLevel = minAdsLevel;
		this.allowOnExit = allowOnExit;
	}
	
	@Override
	public final void attachEvents(PooledEvent event) {
		if (event instanceof TypedEvent) {
			this.gameEvent = (TypedEvent)event;
		}
	}
	
	@Override
	public final boolean isShortIntervalReady() {
		
		if (this.game == GameName.CLASSIC || this.gameEvent.getValue() >= this.minAdsLevel || 
			this.allowOnExit && this.gameEvent.getType() == GameEventType.EXIT_GAME) {
			
			long currentDate = new Date().getTime();
			long lastDate = Settings.getInstance().getLong("LAST_SHOWED_SHORT_INT_KEY", 0);
			long delta = currentDate - lastDate;
			
			// More than 30 minutes since the last short ad (1,800,000 ms) restarts the schedule at
			// the first interval.
			if (delta > 30 * 60 * 1000) {
				intervalIndex = 0;
			}
			
			// The intervals array must not be empty, or this lookup throws.
			return delta >= intervals[intervalIndex];
		}
		return false;
	}
	
	/**
	 * This policy schedules short ads only, so long ads are never ready and markLongShown does
	 * nothing.
	 */
	@Override
	public final boolean isLongIntervalReady() {
		//irrelevant
		return false;
	}
	
	@Override
	public void markShortShown() {
		Settings.getInstance().putLong("LAST_SHOWED_SHORT_INT_KEY", new Date().getTime()).flush();
		// The index steps forward and then stays on the last entry. With 3 intervals it runs 0, 1,
		// 2, 2, 2.
		intervalIndex = (intervalIndex < intervals.length-1 ? intervalIndex + 1 : intervalIndex);
	}
	
	@Override
	public final void markLongShown() {}

	@Override
	public final void setGame(GameName game) {
		this.game = game;
	}

}
