/*
 * Checks when the cross-promotion popup opens on game starts. With the promos fetched and an
 * interval of 3 in the remote cache, ten StartGameEvents routed to the opener show the popup on
 * starts 4 and 7 only; on start 10 the remove-ads flag keeps it closed. A second test checks that
 * repeated starts leave one application lifecycle listener from the popup's classes, not one per
 * start. Both tests reach static state by reflection: the popup's start counter, and the headless
 * application's listener list.
 */
package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TestGdx;
import com.games.bubble.beaver.shooter.handlers.EventRouter;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;
import com.tornefen.services.PurchaseService;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.StartGameEvent;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class CrossPromotionPopupTest {
	@Test
	public void opensOnEveryThirdStartButNotInTheFirstGameNorWithAdsRemoved() throws Exception {
		TestGdx.startGame();
		TestGdx.fetchPromos();
		// The remote config's defaults; a fresh install, no game start counted yet.
		Map<String, String> remote = com.tornefen.services.Settings.getCache();
		remote.put("CROSSPROMOTION_GAME_START_INTERVAL_KEY_LONG", "3");
		remote.put("CROSSPROMOTION_GAME_START_TAG_KEY_STRING", "default");
		Settings.getPreferences().remove("GameStartCrossPromotionPopup");
		// The counter is static, so it is reset here; otherwise earlier tests' starts would shift
		// the schedule.
		Field count = CrossPromotionPopup.class.getDeclaredField("gameStartCount");
		count.setAccessible(true);
		count.setLong(null, 0);

		// The game screens' wiring: a router hands each StartGameEvent to the opener.
		Group parent = new Group();
		EventRouter router = new EventRouter();
		router.addListener(CrossPromotionPopup.createOpener(new TextLifecycleListener() {
			@Override public void onText(String s) {}
			@Override public void onOpen() {}
			@Override public void onClose() {}
		}, parent), StartGameEvent.class);
		String shown = "";
		// Trace with interval 3: starts 1 to 3 show nothing, 4 and 7 show, and 10 would be due but
		// has FREE_ADS stored, which gives "...x..x...".
		for (int start = 1; start <= 10; start++) {
			if (start == 10) {
				Settings.getInstance().putBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, true);
			}
			router.onEvent(PooledEvent.obtain(StartGameEvent.class));
			// The popup is the group's last child; "x" marks a start where it is showing.
			shown += ((Popup) parent.getChildren().peek()).isShowing() ? "x" : ".";
			// Hiding every popup between starts means each check sees only the current start's
			// popup.
			PopupManager.hideAll();
		}
		// The cleanup runs before the assertion, so the remote keys and the flag are gone even if
		// it fails.
		Settings.getPreferences().remove(PurchaseService.PurchaseItems.FREE_ADS.productId);
		remote.remove("CROSSPROMOTION_GAME_START_INTERVAL_KEY_LONG");
		remote.remove("CROSSPROMOTION_GAME_START_TAG_KEY_STRING");
		assertEquals("...x..x...", shown);
	}

	@Test
	public void gameStartsLeaveOneDisposeListenerNotOneEach() throws Exception {
		TestGdx.startGame();
		EventRouter.Listener opener = CrossPromotionPopup.createOpener(new TextLifecycleListener() {
			@Override public void onText(String s) {}
			@Override public void onOpen() {}
			@Override public void onClose() {}
		}, new Group());
		for (int start = 1; start <= 5; start++) {
			// The opener is called directly here, without a router.
			opener.onEvent(PooledEvent.obtain(StartGameEvent.class));
			PopupManager.hideAll();
		}
		Field field = HeadlessApplication.class.getDeclaredField("lifecycleListeners");
		field.setAccessible(true);
		int popupListeners = 0;
		// getEnclosingClass matches listeners of any inner or anonymous class declared in
		// CrossPromotionPopup.
		for (Object listener : (Array<?>) field.get(Gdx.app)) {
			popupListeners += listener.getClass().getEnclosingClass() == CrossPromotionPopup.class ? 1 : 0;
		}
		assertEquals(1, popupListeners);
	}
}
