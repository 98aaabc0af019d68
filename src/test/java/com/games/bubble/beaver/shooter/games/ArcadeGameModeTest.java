/*
 * Drives arcade levels chosen through the arcade entry's level selection, recording the type of
 * every event the mode dispatches. The tests check the speeds read from the level pack, the
 * board's descent, both level ends, taps above the roof, and the per-level start counts.
 * Preferences are cleared before level 1 opens. Each open then runs two frames of 0.05 s, so the
 * board is in place before a test acts.
 */
package com.games.bubble.beaver.shooter.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TestGdx;
import com.games.bubble.beaver.shooter.events.BubblesEventType;
import com.games.bubble.beaver.shooter.hud.LevelEndPanel;
import com.games.bubble.beaver.shooter.screens.ArcadeEntry;
import com.games.bubble.beaver.shooter.screens.BaseGameScreen;
import com.tornefen.util.events.GameEventType;
import org.junit.Before;
import org.junit.Test;

/**
 * Arcade from its level list. Level 1 of its pack holds one colour in two clusters, one at each
 * side, so a shot at each clears the board.
 */
public class ArcadeGameModeTest {
	private BaseGameScreen screen;
	private ArcadeGameMode game;
	/**
	 * Event types dispatched since the last clear; shoot() and the loss loop clear it before they
	 * look.
	 */
	private final Array<Object> events = new Array<>();

	@Before
	public void openLevel1() {
		TestGdx.startGame();
		Settings.getPreferences().clear();
		openLevel(1);
	}

	private void openLevel(int level) {
		new ArcadeEntry().selectLevel(level);
		screen = (BaseGameScreen) GameHub.instance.getScreen();
		game = (ArcadeGameMode) screen.getGameMode();
		// A listener is added on every open, so after a second openLevel the events of both games
		// land in the same list.
		game.eventDispatcher.addListener(event -> events.add(event.getType()));
		TestGdx.frames(2, 0.05f);
	}

	/** How far the line moves in one frame; below zero the board comes down toward the cannon. */
	private float step() {
		float line = game.getLineY();
		TestGdx.frames(1, 0.05f);
		return game.getLineY() - line;
	}

	private LevelEndPanel panel() {
		return TestGdx.find(screen.getGameGroup(), LevelEndPanel.class);
	}

	/** Fires at (x, y) and runs frames until the shot has parked. */
	private void shoot(float x, float y) {
		events.clear();
		TestGdx.shoot(game, x, y, 0, 0.05f);
		// At most 40 frames of 0.05 s, two seconds of game time, waiting for BATCH_DEATH_START. A
		// shot that pops nothing just leaves the loop without failing here.
		for (int i = 0; i < 40 && !events.contains(BubblesEventType.BATCH_DEATH_START, true); i++) {
			TestGdx.frames(1, 0.05f);
		}
	}

	@Test
	public void levelTakesItsSpeedsFromThePack() {
		openLevel(3);
		// Level 3 is read at pack index 2, so pack indices start at zero; its first four
		// parameters give the two speeds, the drop step and the drop threshold, in that order.
		float[] parameters = Assets.levels.load(Constants.ARCADE_LEVEL_PACK, 2).parameters;
		assertEquals(parameters[0], game.slowSpeed, 0);
		assertEquals(parameters[1], game.fastSpeed, 0);
		assertEquals(parameters[2], game.dropStep, 0);
		assertEquals(parameters[3], game.dropThreshold, 0);
	}

	@Test
	public void boardMovesDownOverFramesAndFasterAfterARemoval() {
		float before = step();
		// The first step is slowSpeed times the 0.05 s delta, within 0.001.
		assertEquals(game.slowSpeed * 0.05f, before, 0.001f);
		shoot(60, 40);
		assertTrue(events.contains(BubblesEventType.BATCH_DEATH_START, true));
		// Steps below zero mean the board is coming down, so a step less than twice the first
		// means the board now moves more than twice as far per frame.
		assertTrue(step() < 2 * before);
	}

	@Test
	public void loseAtTheLineAndWinOnClearEachEndTheLevel() {
		// One shot at each side's cluster: after the first, x 60, there is no win yet; the second,
		// x 420, clears the board.
		shoot(60, 40);
		assertFalse(events.contains(GameEventType.WIN_GAME, true));
		shoot(420, 40);
		assertTrue(events.contains(GameEventType.WIN_GAME, true));
		TestGdx.frames(2, 0.05f);
		assertTrue(panel().findActor("nextBtn").isVisible());
		// Once the level is won the line no longer moves: a step of exactly zero.
		assertEquals(0, step(), 0);
		assertEquals(1, new ArcadeEntry().unlockedLevel());

		TestGdx.click(panel().findActor("undoBtn"));
		events.clear();
		// Up to 1000 frames, and every one of them must bring the board down, until LOSE_GAME is
		// dispatched.
		for (int i = 0; i < 1000 && !events.contains(GameEventType.LOSE_GAME, true); i++) {
			assertTrue(step() < 0);
		}
		assertTrue(events.contains(GameEventType.LOSE_GAME, true));
		assertNotNull(TestGdx.image(panel(), "misc/level-failed-title"));
		// After the loss the line also stops.
		assertEquals(0, step(), 0);
	}

	@Test
	public void aTapAboveTheRoofFires() {
		float y = game.getLineY() + 50; // 50 px below the top of the view
		assertTrue(y < 0);
		// Hit-testing with touchable set returns the game itself at that point, so no other actor
		// takes the tap before the game does.
		assertSame(game, game.getParent().hit(240, y, true));
		TestGdx.shoot(game, 240, y, 1, 0.05f);
		assertTrue(events.contains(BubblesEventType.SHOOT, true));
	}

	@Test
	public void startCounterPerLevelIsStored() {
		// The assertions show that this click counted as a second start of level 1, and that
		// opening level 2 once stored a count of 1 under its own key.
		TestGdx.click(panel().findActor("undoBtn"));
		openLevel(2);
		assertEquals(2, Settings.getPreferences().getInteger("ARCADE_START_COUNT1"));
		assertEquals(1, Settings.getPreferences().getInteger("ARCADE_START_COUNT2"));
	}
}
