/*
 * Decides whether a short or long interstitial may show by comparing the current time with
 * timestamps kept in the settings store under LAST_SHOWED_SHORT_INT_KEY and
 * LAST_SHOWED_LONG_INT_KEY, which the mark methods write and the ready checks read. Both checks
 * first pass a gate: the game is CLASSIC, the attached event's value reaches minAdsLevel, or exits
 * are allowed and the event is EXIT_GAME. Outside CLASSIC the gate reads gameEvent without a null
 * test, so attachEvents must run before either check.
 */
package com.games.bubble.beaver.shooter.ads.interval;

import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.TypedEvent;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TimeUtil;

import java.util.Date;

/**
 * Policy of showing interstitial ads at a fixed interval.
 *
 */
public final class FixedIntervalAdPolicy implements AdPolicy {
	
	private int shortIntervalMs;
	private int longIntervalDays;
	private boolean allowOnExit;
	private TypedEvent gameEvent;
	private GameName game;
	private int minAdsLevel;
	

	/**
	 * Constructor
	 * 
	 * @param shortIntervalMs time gap between each short ad, in milliseconds
	 * @param longIntervalDays time gap between each long ad, in days
	 * @param minAdsLevel the minimum in-game level to show ads
	 * @param allowOnExit whether to allow ads on game exit
	 */
	public FixedIntervalAdPolicy(GameName game, int shortIntervalMs, int longIntervalDays, int minAdsLevel, boolean allowOnExit) {
		this.shortIntervalMs = shortIntervalMs;
		this.longIntervalDays = longIntervalDays;
		this.minAdsLevel = minAdsLevel;
		this.allowOnExit = allowOnExit;
		this.game =  game;
	}
	
	@Override
	public final void attachEvents(PooledEvent event) {
		if (event instanceof TypedEvent) {
			this.gameEvent = (TypedEvent)event;
		}
	}
	
	@Override
	public final boolean isShortIntervalReady() {
		
		// CLASSIC short-circuits the test, so gameEvent is only read in other modes.
		if (this.game == GameName.CLASSIC || this.gameEvent.getValue() >= this.minAdsLevel || 
			((this.allowOnExit == true) && this.gameEvent.getType() == GameEventType.EXIT_GAME)) {
			
			long currentDate = new Date().getTime();
			// A missing timestamp defaults to 0, so delta becomes the whole epoch time and the
			// first check passes; with shortIntervalMs 60000 and a last show 45000 ms ago, delta
			// 45000 < 60000 gives false.
			long lastDate = Settings.getInstance().getLong("LAST_SHOWED_SHORT_INT_KEY", 0);
			long delta = currentDate - lastDate;
			
			if (delta >= this.shortIntervalMs) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final boolean isLongIntervalReady() {
		
		if (this.game == GameName.CLASSIC || this.gameEvent.getValue() >= this.minAdsLevel || 
			((this.allowOnExit == true) && this.gameEvent.getType() == GameEventType.EXIT_GAME)) {
			
			long lastDate = Settings.getInstance().getLong("LAST_SHOWED_LONG_INT_KEY", 0);
			
			// The long interval is counted in days through TimeUtil, not in milliseconds like the
			// short one.
			if (TimeUtil.daysSince(lastDate) >= this.longIntervalDays) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final void markShortShown() {
		Settings.getInstance().putLong("LAST_SHOWED_SHORT_INT_KEY", new Date().getTime()).flush();
	}
	
	@Override
	public final void markLongShown() {
		// Stamping the short key too restarts the short interval, so a short ad cannot follow
		// straight after a long one.
		Settings.getInstance().putLong("LAST_SHOWED_LONG_INT_KEY", new Date().getTime()).flush();
		Settings.getInstance().putLong("LAST_SHOWED_SHORT_INT_KEY", new Date().getTime()).flush();
	}

	@Override
	public final void setGame(GameName game) {
		this.game = game;
	}

}
