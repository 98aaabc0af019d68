/*
 * Puts an ads handler built for the puzzle game on a pooled event bus, followed by a listener that
 * records each ads outcome type, then dispatches wins at level 3. Depending on the test, the
 * outcome is a skip after the remove-ads flag is stored, or a no-fill when an ad is due. With ads
 * suppressed, the level-end panel and the side borders change only inside a game frame. Teardown
 * clears preferences and resets the static suppression flag, so neither carries over to the next
 * test.
 */
package com.games.bubble.beaver.shooter.listeners.ads;

import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TestGdx;
import com.games.bubble.beaver.shooter.ads.interval.AdPolicyFactory;
import com.games.bubble.beaver.shooter.games.PuzzleGame;
import com.games.bubble.beaver.shooter.hud.LevelEndPanel;
import com.games.bubble.beaver.shooter.hud.SideBorders;
import com.tornefen.services.PurchaseService;
import com.tornefen.util.events.AdsEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.WinGameEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bus as a level screen joins it: the ads handler, then the level-end panel. */
public class AdAwareEventHandlerTest {
	final PooledEventDispatcher<PooledEvent> bus = new PooledEventDispatcher<PooledEvent>(this);
	/**
	 * Ads event types, in the order the bus dispatches them.
	 */
	final List<Object> outcomes = new ArrayList<Object>();

	@Before
	public void joinTheBus() {
		TestGdx.startGame();
		// Makes the factory build a fresh ad policy when the handler asks for one.
		AdPolicyFactory.policyDirty = true;
		bus.addListener(new AdAwareEventHandler.Builder(bus).forGame(GameName.PUZZLE).build());
		bus.addListener(event -> {
			if (event.getType() instanceof AdsEventType) {
				outcomes.add(event.getType());
			}
		});
		bus.flush();
	}

	@After
	public void forgetThePurchase() {
		Settings.getPreferences().clear();
		AdAwareEventHandler.adsSuppressed = false;
	}

	void winLevelThree() {
		WinGameEvent win = PooledEvent.obtain(WinGameEvent.class);
		win.level = 3;
		bus.dispatch(win);
		// Five frames of 0.1 s run the work the handler posted in reply to the win.
		TestGdx.frames(5, 0.1f);
	}

	@Test
	public void removeAdsSkipsTheAdAfterAWin() {
		// With the FREE_ADS product flag stored as true, the win's only ads outcome is SKIPPED.
		Settings.getInstance().putBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, true);
		winLevelThree();
		assertEquals(Arrays.asList(AdsEventType.SKIPPED), outcomes);
	}

	@Test
	public void aDueAdWithNoFillLetsTheLevelEndPanelShow() {
		// Added after the outcome recorder, so the panel hears the win and its ads outcome last.
		LevelEndPanel panel = new LevelEndPanel(new PuzzleGame(bus, GameName.PUZZLE, 3));
		bus.addListener(panel);
		winLevelThree();
		// The ad is due at level 3 but gets NO_FILL, and the panel's next button shows anyway.
		assertEquals(Arrays.asList(AdsEventType.NO_FILL), outcomes);
		assertTrue(panel.findActor("nextBtn").isVisible());
	}

	@Test
	public void withAdsSuppressedTheWinShowsInAFrameOfTheGame() throws Exception {
		// As after an ad timeout: the win waits 300 ms, then shows without an ad outcome.
		AdAwareEventHandler.adsSuppressed = true;
		LevelEndPanel panel = new LevelEndPanel(new PuzzleGame(bus, GameName.PUZZLE, 3));
		SideBorders borders = new SideBorders();
		bus.addListener(panel);
		bus.addListener(borders);
		WinGameEvent win = PooledEvent.obtain(WinGameEvent.class);
		win.level = 3;
		bus.dispatch(win);
		// 500 ms of real time is longer than the 300 ms wait, so any timer has fired on its own
		// thread. The assertion then proves that nothing changed in the scene before a frame ran.
		Thread.sleep(500);
		assertFalse("no scene change outside the game's frames", panel.findActor("nextBtn").isVisible() || borders.hasChildren());
		// A single frame runs the posted work, which both shows the next button and fills the
		// borders.
		TestGdx.frames(1, 0.1f);
		assertTrue(panel.findActor("nextBtn").isVisible());
		assertTrue(borders.hasChildren());
	}
}
