/*
 * Plays medium classic games: each board is laid out from strings of colour initials, and shots
 * are fired from the launcher's x. The tests read back the grid, the score counter's target, the
 * game state and the dispatched event types. They cover the New Game screen's size choice, popping
 * and dropping, the descent after misses, both game ends, the pause dialog's Restart and Exit, and
 * saved games. A game is saved only by leaving for the New Game screen, so the resume tests pass
 * through leaveForNewGame first.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.BubbleGroups;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TestGdx;
import com.games.bubble.beaver.shooter.games.ClassicGame2;
import com.games.bubble.beaver.shooter.games.ClassicParamTable;
import com.games.bubble.beaver.shooter.games.GameMode;
import com.games.bubble.beaver.shooter.hud.MainMenuPanel;
import com.games.bubble.beaver.shooter.ui.CounterLabel;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Classic games as the New Game screen and the main menu start them. Boards are medium (11
 * columns), and the launcher is at x 240.
 */
public class ClassicGameTest {
	private GameHub hub;
	private ClassicGame2 game;
	/**
	 * The types of every event the current game dispatched since play().
	 */
	private final List<Object> events = new ArrayList<>();

	/** A fresh medium game, as the New Game screen's Play starts it. */
	private void play() {
		hub = TestGdx.startGame();
		// The final true gives a fresh board. The schedule test passes false and gets the saved
		// game instead.
		hub.setScreen(GameModeFactory.createClassic(ClassicParamTable.getParams(Settings.getDifficulty(),
				ClassicParamTable.Size.MEDIUM, ClassicParamTable.DeviceSize.NORMAL), true));
		game = (ClassicGame2) ((BaseGameScreen) hub.getScreen()).getGameMode();
		game.eventDispatcher.addListener(event -> events.add(((PooledEvent) event).getType()));
	}

	/** Lays out the board, one string a row from the top, a colour's initial a bubble. */
	private void board(String... rows) {
		// Characters that match no group's initial, such as '.', leave their cell empty. For
		// example, "Y....RR" puts yellow in column 0 and red in columns 5 and 6.
		game.grid.clear();
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				for (Bubble.Group group : Bubble.Group.values()) {
					if (group.name().charAt(0) == rows[y].charAt(x)) {
						game.grid.setAt(x, y, Bubble.createAt(game.grid, Bubble.toType(group), x, y));
					}
				}
			}
		}
	}

	/** Holds, then releases at height y in line with the launcher, and waits for a shot up to land. */
	private void shoot(Bubble.Group colour, float y) {
		game.currentBubble = colour;
		// 70 frames of 0.02 s give the shot 1.4 s of game time to land.
		TestGdx.shoot(game, 240, y, 70, 0.02f);
	}

	/** The phone's back key; the pause dialog opens last in the game group. */
	private static Group pause(BaseGameScreen screen) {
		screen.stage.keyDown(Input.Keys.BACK);
		// Its buttons: background, Resume, Restart, Exit, Share, Audio.
		return (Group) ((Group) screen.getGameGroup().getChildren().peek()).getChildren().peek();
	}

	/** Runs frames, letting timers fire, until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds of a real 20 ms sleep and one frame. Timers that run on real time can
		// fire, and a condition still unmet just ends the loop, so each caller asserts after it.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			TestGdx.frames(1, 0.02f);
		}
	}

	/** Ends the tutorial with a press, then taps the HUD's New game button, which saves the game. */
	private NewGameScreen leaveForNewGame() {
		game.getInputState().pressed = true;
		TestGdx.frames(1, 0.02f);
		// The first child of the HUD's MainMenuPanel is the New game button.
		TestGdx.click(TestGdx.find(((BaseGameScreen) hub.getScreen()).getGameGroup(), MainMenuPanel.class).getChildren().first());
		return (NewGameScreen) hub.getScreen();
	}

	@Test
	public void playStartsAFreshBoardOfTheStoredSize() {
		play();
		NewGameScreen newGame = leaveForNewGame();
		newGame.selectSize(ClassicParamTable.Size.LARGE);
		// Clicks whatever actor lies 5 px inside the Play button's origin.
		TestGdx.click(newGame.getRoot().hit(Constants.playX + 5, Constants.playY + 5, true));
		game = (ClassicGame2) ((BaseGameScreen) hub.getScreen()).getGameMode();
		assertEquals(ClassicParamTable.Size.LARGE, Settings.getBubbleSize());
		assertEquals(10, game.grid.columns);
		// A large board has 10 columns, and a fresh one reaches down to row 5.
		assertEquals(5, BubbleGroups.lowestRow(game.grid));
	}

	@Test
	public void aShotIntoAMatchingPairPopsThreeAndDropsTheirFloaters() {
		play();
		board("Y....RR", "......B");
		shoot(Bubble.Group.RED, 0);
		// The red shot joins the pair, and the three pop; the blue one beneath them loses its hold
		// and drops, leaving only the yellow.
		assertEquals("Y", row(0) + row(1));
		CounterLabel score = TestGdx.find(TestGdx.find(((BaseGameScreen) hub.getScreen()).getGameGroup(), MainMenuPanel.class), CounterLabel.class);
		assertEquals("the blue bubble is still falling", 3 * 10, score.target);
		TestGdx.frames(100, 0.02f);
		// Three reds at 10 each make 30; the dropped blue adds 100 once it has finished falling,
		// 100 frames later.
		assertEquals(3 * 10 + 100, score.target);
	}

	private String row(int y) {
		StringBuilder s = new StringBuilder();
		for (int x = 0; x < game.grid.columns; x++) {
			if (game.grid.getAt(x, y) != null) {
				s.append(game.grid.getAt(x, y).group.name().charAt(0));
			}
		}
		return s.toString();
	}

	@Test
	public void missesBringTheDescent() {
		play();
		board("YYYYYYYYYYY");
		// Each miss parks under the one before, in red, blue and green turns.
		for (int i = game.shotsLeft; i > 1; i--) {
			shoot(Bubble.Group.fromIndex(i % 3), 0);
		}
		assertEquals(5, BubbleGroups.lowestRow(game.grid));
		shoot(Bubble.Group.GREEN, 0);
		TestGdx.frames(100, 0.02f);
		// The last shot brings the descent, and within 100 frames the lowest bubble passes row 6.
		assertTrue(BubbleGroups.lowestRow(game.grid) > 6);
	}

	@Test
	public void aTapBelowTheLauncherStillShootsUp() {
		play();
		board("YYYYYYYYYYY");
		// A release at y 760, below the launcher, still sends the shot up, where it parks: 11
		// yellows plus 1 make 12.
		shoot(Bubble.Group.RED, 760);
		TestGdx.frames(300, 0.02f);
		assertEquals(12, BubbleGroups.countBubbles(game.grid));
	}

	@Test
	public void anEmptyBoardWins() {
		play();
		board(".....RR");
		shoot(Bubble.Group.RED, 0);
		// The shot and the pair make three reds, all popped, which leaves an empty board.
		assertEquals(GameMode.State.WON, game.gameState);
		assertTrue(events.contains(GameEventType.WIN_GAME));
	}

	@Test
	public void reachingTheLineLoses() {
		play();
		// Eighteen rows alternating red and green in column 0; the blue shot parks below them and
		// reaches the line.
		board("R", "G", "R", "G", "R", "G", "R", "G", "R", "G", "R", "G", "R", "G", "R", "G", "R", "G");
		shoot(Bubble.Group.BLUE, 0);
		assertEquals(GameMode.State.LOST, game.gameState);
		assertTrue(events.contains(GameEventType.LOSE_GAME));
	}

	@Test
	public void pauseRestartReloadsAndExitReturns() throws InterruptedException {
		play();
		board("R");
		BaseGameScreen screen = (BaseGameScreen) hub.getScreen();
		// Restart reloads a fresh board, whose lowest row is 7, in place of the one-bubble board.
		TestGdx.click(pause(screen).getChildren().get(2));
		waitFor(() -> BubbleGroups.lowestRow(game.grid) == 7);
		assertEquals(7, BubbleGroups.lowestRow(game.grid));
		TestGdx.click(pause(screen).getChildren().get(3));
		waitFor(() -> hub.getScreen() instanceof MainMenuScreen);
		assertTrue(hub.getScreen() instanceof MainMenuScreen);
	}

	@Test
	public void aSavedGameResumesWithItsBoard() {
		play();
		board("RGB", "CMY");
		// Back on the New Game screen resumes the game saved on leaving it.
		leaveForNewGame().onBack();
		game = (ClassicGame2) ((BaseGameScreen) hub.getScreen()).getGameMode();
		assertEquals("RGBCMY", row(0) + row(1));
		assertEquals(GameMode.State.ONGOING, game.gameState);
	}

	@Test
	public void aSavedGameKeepsItsOwnScheduleWhenResumedWithOtherParams() {
		play();
		board("YYYYYYYYYYY");
		// With one shot left, the next shot ends the count and starts the next one from the
		// schedule.
		game.shotsLeft = 1;
		leaveForNewGame();
		hub.setScreen(GameModeFactory.createClassic(ClassicParamTable.getParams(ClassicParamTable.Difficulty.EXTREME,
				ClassicParamTable.Size.MEDIUM, ClassicParamTable.DeviceSize.NORMAL), false));
		game = (ClassicGame2) ((BaseGameScreen) hub.getScreen()).getGameMode();
		shoot(Bubble.Group.RED, 0);
		// Resumed under EXTREME parameters with false, the game still follows the saved normal
		// schedule and gets 4 shots.
		assertEquals("normal's second count, not extreme's", 4, game.shotsLeft);
	}

	@Test
	public void aSavedGameResumesWithItsScoreAndRestartZeroesIt() throws InterruptedException {
		play();
		board("Y....RR");
		shoot(Bubble.Group.RED, 0);
		leaveForNewGame().onBack();
		game = (ClassicGame2) ((BaseGameScreen) hub.getScreen()).getGameMode();
		CounterLabel score = TestGdx.find(TestGdx.find(((BaseGameScreen) hub.getScreen()).getGameGroup(), MainMenuPanel.class), CounterLabel.class);
		board("Y....RR");
		shoot(Bubble.Group.RED, 0);
		// The first shot's 30 was saved and comes back on resume; popping the new pair adds 30
		// more, for 60.
		assertEquals("30 saved, 30 more", 60, score.target);
		// Restart zeroes the score, and the next pop then scores 30 from zero.
		TestGdx.click(pause((BaseGameScreen) hub.getScreen()).getChildren().get(2));
		waitFor(() -> score.target == 0);
		assertEquals(0, score.target);
		board("Y....RR");
		shoot(Bubble.Group.RED, 0);
		assertEquals(30, score.target);
	}
}
