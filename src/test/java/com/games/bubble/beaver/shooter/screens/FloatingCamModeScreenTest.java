/*
 * Drives floating-cam mode through its level list in a headless game. Each test starts from a
 * fresh game with cleared preferences, opens level 1, and records the type of every event the
 * screen's bus sends. Shots go through TestGdx.shoot on the game mode. Results are read from the
 * HUD's counter targets, the level-end panel's buttons and the recorded events. openLevel must run
 * first, since panel, hud and shoot all read the screen it sets.
 */
package com.games.bubble.beaver.shooter.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TestGdx;
import com.games.bubble.beaver.shooter.hud.LevelEndPanel;
import com.games.bubble.beaver.shooter.hud.MovesScorePanel;
import com.games.bubble.beaver.shooter.ui.CounterLabel;
import com.tornefen.piggy.pools.PiggyPools;
import com.tornefen.util.events.GameEventType;
import org.junit.Before;
import org.junit.Test;

/**
 * Floating cam from its level list: level 1 of its pack allows 2 moves, and one shot straight up
 * clears its single row.
 */
public class FloatingCamModeScreenTest {
	private BaseGameScreen screen;
	/**
	 * Event types in the order they were sent; each openLevel adds another listener that appends
	 * here.
	 */
	private final Array<Object> events = new Array<>();

	@Before
	public void openLevel1() {
		TestGdx.startGame();
		// Clearing preferences drops any progress a previous test stored, so unlockedLevel starts
		// at 0.
		Settings.getPreferences().clear();
		openLevel(1);
	}

	private void openLevel(int level) {
		new FloatingCamStarter().selectLevel(level);
		screen = (BaseGameScreen) GameHub.instance.getScreen();
		screen.eventBus.addListener(event -> events.add(event.getType()));
		// Two frames of 0.05 s let the new screen act before any test reads it.
		TestGdx.frames(2, 0.05f);
	}

	private LevelEndPanel panel() {
		return TestGdx.find(screen.getGameGroup(), LevelEndPanel.class);
	}

	/** [moves, score] as the HUD shows them. */
	private int[] hud() {
		MovesScorePanel panel = TestGdx.find(screen.getGameGroup(), MovesScorePanel.class);
		// Child 0 is the moves counter and child 1 the score; the target field is read rather than
		// any text.
		return new int[] {((CounterLabel) panel.getChild(0)).target, ((CounterLabel) panel.getChild(1)).target};
	}

	private void shoot(float x, float y) {
		// The shot is followed by 60 frames of 0.05 s, three seconds of game time, before the
		// caller checks.
		TestGdx.shoot(screen.getGameMode(), x, y, 60, 0.05f);
	}

	@Test
	public void levelStartsWithItsMovesAndANewGameFreesTheLastOnesPiggy() {
		assertEquals(2, hud()[0]);
		openLevel(2);
		// Level 2 starts with 12 moves, and only one piggy is then active, so level 1's piggy was
		// freed.
		assertEquals(12, hud()[0]);
		assertEquals(1, PiggyPools.getInstance().piggyFactory.activeCount);
	}

	@Test
	public void shotLowersTheMovesAndPopRaisesTheScore() {
		shoot(240, 0);
		assertEquals(1, hud()[0]);
		assertTrue(hud()[1] > 0);
	}

	@Test
	public void clearingTheBoardWinsAndRunningOutOfMovesLoses() {
		shoot(240, 0);
		assertTrue(events.contains(GameEventType.WIN_GAME, true));
		assertTrue(panel().findActor("nextBtn").isVisible());

		// Undo on the win panel brings level 1 back with its 2 moves, and clearing the events
		// drops the WIN_GAME above.
		TestGdx.click(panel().findActor("undoBtn"));
		events.clear();
		// Side shots at y = 40 leave the row standing, so the first leaves one move and no loss,
		// and the second uses the last move and loses.
		shoot(20, 40);
		assertFalse(events.contains(GameEventType.LOSE_GAME, true));
		shoot(460, 40);
		assertEquals(0, hud()[0]);
		assertTrue(events.contains(GameEventType.LOSE_GAME, true));
		assertFalse(events.contains(GameEventType.WIN_GAME, true));
	}

	@Test
	public void winUnlocksTheNextLevel() {
		// unlockedLevel is 0 on cleared preferences and 1 once level 1 is won; Next then opens
		// level 2 with its 12 moves.
		assertEquals(0, new FloatingCamStarter().unlockedLevel());
		shoot(240, 0);
		assertEquals(1, new FloatingCamStarter().unlockedLevel());
		TestGdx.click(panel().findActor("nextBtn"));
		assertEquals(12, hud()[0]);
	}
}
