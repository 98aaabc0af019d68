/*
 * Walks the main menu and the screens it opens, in a headless game started fresh before each test.
 * A tap clicks the image actor drawn from a named atlas region on the current screen's root. A
 * back press goes straight to the stage as the BACK key. Both helpers leave the check to the hub's
 * current screen, so each step asserts where navigation led. Values written during a test are read
 * back through Settings, or through a new preferences store on the same file.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TestGdx;
import com.tornefen.services.PurchaseService;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MenuTest {
	GameHub hub;

	@Before
	public void startAtTheMainMenu() {
		hub = TestGdx.startGame();
	}

	BaseScreen screen() {
		return (BaseScreen) hub.getScreen();
	}

	/**
	 * Returns whatever screen the hub shows after the click, which may be a new one.
	 */
	Screen tap(String region) {
		TestGdx.click(TestGdx.image(screen().getRoot(), region));
		return hub.getScreen();
	}

	void back() {
		screen().stage.keyDown(Input.Keys.BACK);
	}

	@Test
	public void eachModeButtonOpensItsScreen() {
		// Buttons and expected screen classes pair by index; classic opens a BaseGameScreen
		// directly, with no level list between.
		String[] buttons = {"main/play-btn", "main/classic-btn", "main/arcade-btn", "main/floating-btn", "main/blaster-btn", "main/popper-btn"};
		Class<?>[] screens = {PuzzleStarter.class, BaseGameScreen.class, ArcadeEntry.class, FloatingCamStarter.class, DeluxeScreen.class, PopperStarter.class};
		for (int i = 0; i < buttons.length; i++) {
			// A new menu is built before each tap, since the previous tap left it.
			hub.setScreen(new MainMenuScreen());
			assertTrue(buttons[i], screens[i].isInstance(tap(buttons[i])));
		}
	}

	@Test
	public void levelListPagesAndGoesBack() {
		tap("main/play-btn");
		LevelSelectScreen list = (LevelSelectScreen) screen();
		assertNotNull(TestGdx.image(list.getRoot(), "levels/level-new-btn"));
		assertNotNull(TestGdx.image(list.getRoot(), "levels/level-lock-btn"));
		// The page is read before paging, so the check holds whichever page the list opened on.
		int page = list.levelPage;
		tap("levels/slider-next-level-btn");
		assertEquals(page + 1, list.levelPage);
		back();
		assertTrue(hub.getScreen() instanceof MainMenuScreen);
	}

	@Test
	public void listsShowNextOnlyBeforeTheirLastPageAndOpenOnTheNewestLevel() {
		// Floating's 4 levels fill one page: no Next.
		assertFalse(((LevelSelectScreen) tap("main/floating-btn")).nextButton.isVisible());
		// Every Arcade level won: the list opens on the last of its 3 pages, with levels on it.
		Settings.getPreferences().putInteger(GameName.ARCADE.getFullName(), 36);
		// The menu is built after the progress is stored, so the Arcade list it opens reads 36 won
		// levels.
		hub.setScreen(new MainMenuScreen());
		LevelSelectScreen list = (LevelSelectScreen) tap("main/arcade-btn");
		// The stored progress is removed right after the list is built, so later tests do not see
		// it even if an assertion below fails.
		Settings.getPreferences().remove(GameName.ARCADE.getFullName());
		// Pages count from 0, so page 2 is the last of three.
		assertEquals(2, list.levelPage);
		assertTrue(list.levelsGroup.hasChildren());
		assertFalse(list.nextButton.isVisible());
		assertTrue(list.prevButton.isVisible());
	}

	@Test
	public void settingsSwitchPersistsInANewStore() {
		tap("settings-menu/gear");
		boolean sound = Settings.isSoundEnabled();
		tap("settings-menu/switch_on");
		// A fresh HeadlessPreferences reads the file itself, so this passes only if the switch
		// reached disk; using the old value as default makes a missing key fail.
		HeadlessPreferences stored = new HeadlessPreferences("com.games.bubble.beaver.shooter", ".prefs-test/");
		assertEquals(!sound, stored.getBoolean("SOUND_ON", sound));
		// Back closes the popup first, then reaches the exit screen.
		back();
		assertTrue(hub.getScreen() instanceof MainMenuScreen);
		back();
		assertTrue(hub.getScreen() instanceof ExitScreen);
	}

	@Test
	public void backReachesTheExitScreenAndNoReturns() {
		back();
		assertTrue(hub.getScreen() instanceof ExitScreen);
		assertTrue(tap("exit/no-btn") instanceof MainMenuScreen);
	}

	@Test
	public void rateStoresRatedAndReturns() {
		MainMenuScreen menu = new MainMenuScreen();
		// The rate screen is given the menu to return to, and that same instance must come back.
		hub.setScreen(new RateScreen(menu));
		assertFalse(Settings.isRated());
		tap("rate/rate-us-btn");
		assertTrue(Settings.isRated());
		assertEquals(menu, hub.getScreen());
	}

	@Test
	public void removeAdsEndsUnpaidWithoutThePlatform() {
		// With no purchase service set, the tap creates the default Impl; no purchase completes,
		// so the flag stays false and the button stays on screen.
		PurchaseService.instance = null;
		tap("main/adsfree-btn");
		assertTrue(PurchaseService.instance instanceof PurchaseService.Impl);
		assertFalse(Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, false));
		assertNotNull(TestGdx.image(screen().getRoot(), "main/adsfree-btn"));
	}
}
