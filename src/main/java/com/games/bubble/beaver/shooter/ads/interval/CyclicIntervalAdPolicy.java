package com.games.bubble.beaver.shooter.ads.interval;

import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;

import java.util.Date;

/*
 * Ad Schedule Policy that is defined by a list of time gap intervals between showed interstitials
 * The list of intervals is being CYCLICED during concurrent interstitials displaying
 * WORKED TOGETHER WITH JSON
 */

public final class CyclicIntervalAdPolicy extends ListedIntervalAdPolicy {

	public CyclicIntervalAdPolicy(GameName game, long[] intervals, int minAdsLevel, boolean allowOnExit) {
		super(game, intervals, minAdsLevel, allowOnExit);
	}
	
	@Override
	public final void markShortShown() {
		Settings.getInstance().putLong("LAST_SHOWED_SHORT_INT_KEY", new Date().getTime()).flush();
		// Wraps back to the first interval after the last one. With 3 intervals it runs 0, 1, 2,
		// 0, 1. An empty array throws ArithmeticException here.
		this.intervalIndex = (this.intervalIndex + 1) % this.intervals.length;
	}

}
