/*
 * From the main menu, a tap on the classic button turns the AdMob banner on. Leaving through the
 * pause dialog's exit returns to the main menu with the banner off again.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Input;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.TestGdx;
import com.tornefen.services.Ads;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdsBannerTest {
	@Test
	public void bannerShowsInPlayAndHidesBackInTheMenu() {
		GameHub hub = TestGdx.startGame();
		assertFalse(Ads.getInstance().isEnabled("admob"));
		TestGdx.click(TestGdx.image(((BaseScreen) hub.getScreen()).getRoot(), "main/classic-btn"));
		assertTrue(Ads.getInstance().isEnabled("admob"));
		// Back opens the pause dialog, whose exit waits for the ads outcome before the menu.
		BaseGameScreen game = (BaseGameScreen) hub.getScreen();
		game.stage.keyDown(Input.Keys.BACK);
		TestGdx.click(TestGdx.image(game.stage.getRoot(), "pause/exit-btn"));
		// Three frames of 0.1 s run the posted ads outcome and the change of screen that waits on
		// it.
		TestGdx.frames(3, 0.1f);
		assertTrue(hub.getScreen() instanceof MainMenuScreen);
		assertFalse(Ads.getInstance().isEnabled("admob"));
	}
}
