/*
 * Plays Popper level 1 through its real level list and input listeners in a headless game. It
 * checks scoring, falling columns, end states, events and undo against the board in the class
 * comment. Each test opens the level from the first button of the list. It then reads the game's
 * cell grid from its physics, indexed [column][row] with row 0 on the floor. A tap is a touch down
 * and up on every input listener of the game, followed by one 60 Hz frame. Every event type the
 * screen sends is recorded in order.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.TestGdx;
import com.games.bubble.beaver.shooter.popper.BoardListener;
import com.games.bubble.beaver.shooter.popper.LevelLoader;
import com.games.bubble.beaver.shooter.popper.PopBubble;
import com.games.bubble.beaver.shooter.popper.PopperGame;
import com.tornefen.popper.events.PopperEventType;
import com.tornefen.util.events.GameEventType;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Level 1 of Popper, opened from its level list. Its board (row 0 on the floor):
 * <pre>
 * 9 0021221120
 * 8 2020022210
 * 7 1111000102
 * 6 0110102122
 * 5 1020012122
 * 4 1210000012
 * 3 1101200002
 * 2 2212221202
 * 1 1110012002
 * 0 0110212111
 * </pre>
 */
public class PopperGameScreenTest {
	private PopperGameScreen screen;
	private PopperGame game;
	private PopBubble[][] cells;
	private final Array<Object> events = new Array<>();

	@Before
	public void openLevelOne() {
		TestGdx.startGame();
		PopperStarter list = new PopperStarter();
		GameHub.instance.setScreen(list);
		// The first child of the first group in levelsGroup is level 1's button; clicking it
		// replaces the list with the game screen.
		TestGdx.click(((Group) list.levelsGroup.getChildren().first()).getChildren().first());
		screen = (PopperGameScreen) GameHub.instance.getScreen();
		game = screen.game;
		cells = game.physics.cells;
		screen.events.addListener(event -> events.add(event.getType()));
	}

	@Test
	public void aLevelLoadsWithItsTarget() {
		assertEquals(1, game.level);
		// Level 1's target is 400 * 5 = 2000 points.
		assertEquals(400 * 5, game.targetScore);
		for (PopBubble[] column : cells) {
			// Row 9 is the top row, so every column reaching it means the whole 10x10 board
			// loaded.
			assertNotNull(column[9]);
		}
	}

	@Test
	public void aTapPopsAGroupOfTwoOrMoreAndTheColumnsFall() {
		PopBubble lone = cells[0][0];
		PopBubble above = cells[0][2];
		// (0,0) is colour 0 while its neighbours (1,0) and (0,1) are 1, so a lone tap pops nothing
		// and scores nothing.
		tap(0, 0);
		assertSame(lone, cells[0][0]);
		assertEquals(0, game.score);
		tap(1, 0); // six of one colour: (1,0) (2,0) (0,1) (1,1) (2,1) (2,2)
		// Six cells popped score 6 * 6 * 5 = 180.
		assertEquals(6 * 6 * 5, game.score);
		// Column 0 lost only (0,1), so the cell from row 2 drops to row 1 and row 9 empties;
		// column 2 lost rows 0 to 2, so its seven others end at rows 0 to 6.
		assertSame(above, cells[0][1]);
		assertNull(cells[0][9]);
		assertNotNull(cells[2][6]);
		assertNull(cells[2][7]);
	}

	@Test
	public void reachingTheTargetSendsItsEvent() {
		// Taps the first same-colour pair found until the score reaches 2000; play goes on after
		// REACH_TARGET.
		while (game.score < game.targetScore) {
			tapAPair();
		}
		assertTrue(events.contains(PopperEventType.REACH_TARGET, true));
		assertEquals(PopperGame.State.ONGOING, game.state);
	}

	@Test
	public void aDeadEndIsLostBelowTheTargetAndWonAtIt() {
		// An unreachable target makes the dead end a loss.
		game.targetScore = Integer.MAX_VALUE;
		playToTheEnd();
		assertEquals(PopperGame.State.LOST, game.state);
		assertTrue(events.contains(PopperEventType.REACH_DEAD_END, true));
		TestGdx.click(screen.stage.getRoot().findActor("undoBtn")); // after a loss, it replays
		assertEquals(0, game.score);
		// The replay must reset the target as well, since the score has to reach it now.
		playToTheEnd();
		assertTrue(game.score >= game.targetScore);
		assertEquals(PopperGame.State.WON, game.state);
		assertTrue(events.contains(GameEventType.WIN_GAME, true));
		for (int x = 0; x < 9; x++) {
			assertTrue("emptied columns close up to the right", cells[x][0] == null || cells[x + 1][0] != null);
		}
	}

	@Test
	public void undoRestoresTheBoardAndScore() {
		// Each column is cloned so the originals stay comparable after the board changes.
		PopBubble[][] before = new PopBubble[10][];
		for (int x = 0; x < 10; x++) {
			before[x] = cells[x].clone();
		}
		tap(1, 0);
		TestGdx.click(screen.stage.getRoot().findActor("undoBtn")); // before all six have popped
		// 60 frames, one second, give the pending pops and falls time to settle before the checks.
		TestGdx.frames(60, 1 / 60f);
		assertEquals(0, game.score);
		assertEquals(0, game.movesMade);
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				assertSame(before[x][y], cells[x][y]);
				assertFalse(cells[x][y].popped);
				// Each restored cell must also be back in its column's pool, not only in the grid.
				assertTrue(game.physics.cellPools[x].contains(cells[x][y], true));
			}
		}
	}

	@Test
	public void undoIsRefusedAfterTheLastLevelsWin() {
		// Jumps to the last level and restarts, since a win there shows no Next button.
		game.level = LevelLoader.getLevelCount() - 1;
		game.start();
		playToTheEnd();
		assertEquals(PopperGame.State.WON, game.state);
		int score = game.score;
		TestGdx.click(screen.stage.getRoot().findActor("undoBtn")); // still shown: no Next
		assertEquals(score, game.score);
		assertEquals(PopperGame.State.WON, game.state);
	}

	/**
	 * Sends touch down then up at the board coordinates the physics listener gives for cell (x,
	 * y), to every InputListener on the game.
	 */
	private void tap(int x, int y) {
		BoardListener grid = game.physics.listener;
		for (EventListener listener : game.getListeners()) {
			if (listener instanceof InputListener) {
				((InputListener) listener).touchDown(new InputEvent(), grid.getX(x), grid.getY(y), 0, 0);
				((InputListener) listener).touchUp(new InputEvent(), grid.getX(x), grid.getY(y), 0, 0);
			}
		}
		// One 60 Hz frame is enough for the score and the grid to show the tap, as the checks
		// right after tap(1, 0) rely on.
		TestGdx.frames(1, 1 / 60f);
	}

	/**
	 * Scans columns left to right and rows bottom up, and taps the first cell that matches its
	 * right or upper neighbour; with no pair it taps nothing.
	 */
	private void tapAPair() {
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				if (cells[x][y] != null && (x < 9 && cells[x + 1][y] != null && cells[x + 1][y].colorIndex == cells[x][y].colorIndex
						|| y < 9 && cells[x][y + 1] != null && cells[x][y + 1].colorIndex == cells[x][y].colorIndex)) {
					tap(x, y);
					return;
				}
			}
		}
	}

	private void playToTheEnd() {
		// Capped at 100 moves, so a board that stays ONGOING cannot hang the test.
		for (int move = 0; move < 100 && game.state == PopperGame.State.ONGOING; move++) {
			tapAPair();
		}
	}
}
