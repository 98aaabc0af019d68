/*
 * Plays Puzzle and Deluxe modes headless. Each test starts a fresh game with cleared preferences.
 * It opens a level through a list screen's selectLevel and records the type of every event the
 * game's dispatcher sends. A shot is a tap through TestGdx.shoot followed by 12 frames of 0.1 s.
 * Results come from the roof line, the level number, the lists' unlocked counts, the level-end
 * panel, and reflection on the round's cannon bubbles.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TestGdx;
import com.games.bubble.beaver.shooter.games.BubbleRound;
import com.games.bubble.beaver.shooter.games.PuzzleGame;
import com.games.bubble.beaver.shooter.hud.LevelEndPanel;
import com.tornefen.util.events.ExitGameEvent;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

/**
 * Puzzle and Deluxe from their level lists. pack0 holds four levels; the first is cleared by one
 * shot straight up, the second drops its roof after 7 shots.
 */
public class PuzzlePlayTest {
	private GameHub hub;
	private PuzzleGame game;
	private final Array<Object> events = new Array<>();

	@Before
	public void start() {
		hub = TestGdx.startGame();
		Settings.getPreferences().clear();
	}

	/** Opens the level as its button in the list does. */
	private PuzzleGame open(LevelSelectScreen list, int level) {
		hub.setScreen(list);
		list.selectLevel(level);
		// The opened game screen's mode is cast to PuzzleGame, which both Puzzle and Deluxe lists
		// must open.
		game = (PuzzleGame) ((BaseGameScreen) hub.getScreen()).getGameMode();
		game.eventDispatcher.addListener(event -> events.add(((PooledEvent) event).getType()));
		return game;
	}

	/** A press (which also ends the instructions), a release at (x, y), and time for a shot to land. */
	private void tap(float x, float y) {
		TestGdx.shoot(game, x, y, 12, 0.1f);
	}

	private LevelEndPanel panel() {
		return TestGdx.find(((BaseGameScreen) hub.getScreen()).getGameGroup(), LevelEndPanel.class);
	}

	@Test
	public void levelLoadsItsBoardAndCountsFromThePack() {
		open(new PuzzleStarter(), 5);
		tap(240, 300);
		// Levels 5 and 6 behave as pack0's first and second boards, so the level number is mapped
		// onto the pack's four levels.
		assertTrue("level 5 is the pack's first board", events.contains(GameEventType.WIN_GAME, true));

		open(new PuzzleStarter(), 6);
		for (int shot = 1; shot < 7; shot++) {
			tap(240, 300);
		}
		// Six shots leave the roof line at 0.
		assertEquals(0, game.getLineY(), 0);
		tap(240, 300);
		assertTrue("the roof drops after the 7th shot", game.getLineY() < 0);
	}

	@Test
	public void winUnlocksTheNextLevelAndNextStartsIt() {
		open(new PuzzleStarter(), 1);
		tap(240, 300);
		// unlockedLevel is 0 on cleared preferences and 1 after the first win.
		assertEquals(1, new PuzzleStarter().unlockedLevel());
		Actor next = panel().findActor("nextBtn");
		assertTrue(next.isVisible());
		TestGdx.click(next);
		assertEquals(2, game.getLevel());
		assertFalse(next.isVisible());
	}

	@Test
	public void lossAndReplayReloadTheLevel() {
		open(new PuzzleStarter(), 2);
		// Shoots straight up until LOSE_GAME, at most 100 times; the roof having dropped below 0
		// is then checked.
		for (int shot = 0; shot < 100 && !events.contains(GameEventType.LOSE_GAME, true); shot++) {
			tap(240, 300);
		}
		assertTrue(game.getLineY() < 0);
		TestGdx.click(panel().findActor("undoBtn"));
		// One frame of 0.1 s lets the reloaded level settle before its line, level and
		// touchability are read.
		TestGdx.frames(1, 0.1f);
		assertEquals(2, game.getLevel());
		assertEquals(0, game.getLineY(), 0);
		assertTrue(game.isTouchable());
		assertEquals(1, Settings.getLevelProgress(2));
	}

	@Test
	public void deluxeProgressAdvancesAndExitReturnsToItsList() {
		open(new DeluxeScreen(), 1);
		tap(240, 300);
		assertEquals(1, new DeluxeScreen().unlockedLevel());
		// Deluxe keeps its own progress, so Puzzle's unlocked level stays 0.
		assertEquals(0, new PuzzleStarter().unlockedLevel());
		// Sends the exit event with the current level, as the game would; two frames let the hub
		// switch back to the Deluxe list.
		ExitGameEvent exit = PooledEvent.obtain(ExitGameEvent.class);
		exit.value = game.getLevel();
		game.eventDispatcher.dispatch(exit);
		TestGdx.frames(2, 0.1f);
		assertTrue(hub.getScreen() instanceof DeluxeScreen);
	}

	@Test
	public void tapOnTheCannonSwapsCurrentAndNext() throws Exception {
		open(new PuzzleStarter(), 2);
		// The round's cannon bubbles are private, so reflection reads them before and after the
		// tap.
		Field current = BubbleRound.class.getDeclaredField("currentBubble");
		Field next = BubbleRound.class.getDeclaredField("nextBubble");
		current.setAccessible(true);
		next.setAccessible(true);
		Object before = current.get(game);
		Object after = next.get(game);
		assertNotEquals(before, after);
		// (240, 700) lands on the cannon in the coordinates shoot takes, so the tap swaps the
		// bubbles instead of firing.
		tap(240, 700);
		assertEquals(after, current.get(game));
		assertEquals(before, next.get(game));
	}
}
