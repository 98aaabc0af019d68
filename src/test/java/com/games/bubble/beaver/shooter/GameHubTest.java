/*
 * Starts the game as the launchers do, loading every asset and rendering one frame, then checks
 * that the screen is the main menu.
 */
package com.games.bubble.beaver.shooter;

import com.games.bubble.beaver.shooter.screens.MainMenuScreen;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class GameHubTest {
	@Test
	public void createReachesTheMainMenu() {
		GameHub hub = TestGdx.startGame();
		assertTrue(hub.getScreen() instanceof MainMenuScreen);
	}
}
