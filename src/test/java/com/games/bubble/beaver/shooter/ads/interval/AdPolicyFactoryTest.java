/*
 * Builds ad policies for the puzzle game from JSON put into the remote settings cache, then checks
 * how each data_type paces the short and long intervals after wins. The factory is told to rebuild
 * through the static policyDirty flag, so each build and each teardown sets it. Teardown also
 * removes the key, so later tests get the default policy back. Preferences are cleared before each
 * test, so no earlier ad showing counts.
 */
package com.games.bubble.beaver.shooter.ads.interval;

import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TestGdx;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.WinGameEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdPolicyFactoryTest {
	/**
	 * The remote-settings cache key under which the factory reads its JSON.
	 */
	static final String KEY = "ADS_INTERSTITIAL_LOGIC_KEY_JSON";

	@Before
	public void noAdShownYet() {
		TestGdx.start();
		Settings.getPreferences().clear();
	}

	@After
	public void backToTheDefaultPolicy() {
		com.tornefen.services.Settings.getCache().remove(KEY);
		AdPolicyFactory.policyDirty = true;
	}

	static WinGameEvent win(int level) {
		WinGameEvent win = PooledEvent.obtain(WinGameEvent.class);
		win.level = level;
		return win;
	}

	/** The policy the remote JSON makes, told of a win at level 2 and then at level 3. */
	static AdPolicy policyAfterLevelTwo(String json) {
		// The JSON literals use single quotes to stay readable in Java; they become double quotes
		// here.
		com.tornefen.services.Settings.getCache().put(KEY, json.replace('\'', '"'));
		AdPolicyFactory.policyDirty = true;
		AdPolicy policy = AdPolicyFactory.createPolicy(GameName.PUZZLE);
		policy.attachEvents(win(2));
		// A win at level 2 is below min_ads_level 3, so no short ad is due yet; the win at level 3
		// reaches it.
		assertFalse(policy.isShortIntervalReady());
		policy.attachEvents(win(3));
		return policy;
	}

	@Test
	public void fixedWaitsItsShortIntervalInMsAndItsLongOneInDays() {
		// Type 1 reads short_interval in milliseconds and long_interval in days. Right after
		// markLongShown, neither the 60000 ms wait nor the one-day wait has passed.
		AdPolicy policy = policyAfterLevelTwo("{'data_type':1,'short_interval':60000,'long_interval':1,'min_ads_level':3}");
		assertTrue(policy.isShortIntervalReady());
		assertTrue(policy.isLongIntervalReady());
		policy.markLongShown();
		assertFalse(policy.isShortIntervalReady());
		assertFalse(policy.isLongIntervalReady());
	}

	@Test
	public void listedStaysOnItsLastInterval() {
		// Type 2 walks the list: the first interval of 0 is ready at once, and after each showing
		// 600000 ms applies. The second showing stays on that last entry instead of running past
		// the end.
		AdPolicy policy = policyAfterLevelTwo("{'data_type':2,'min_ads_level':3,'ad_units_intervals':[0,600000]}");
		assertTrue(policy.isShortIntervalReady());
		policy.markShortShown();
		assertFalse(policy.isShortIntervalReady());
		policy.markShortShown();
		assertFalse(policy.isShortIntervalReady());
	}

	@Test
	public void cyclicComesBackToItsFirstInterval() {
		// Type 3 wraps: after the second showing the list starts again at 0, so an ad is ready at
		// once.
		AdPolicy policy = policyAfterLevelTwo("{'data_type':3,'min_ads_level':3,'ad_units_intervals':[0,600000]}");
		assertTrue(policy.isShortIntervalReady());
		policy.markShortShown();
		assertFalse(policy.isShortIntervalReady());
		policy.markShortShown();
		assertTrue(policy.isShortIntervalReady());
	}
}
