/*
 * Shows a cross-promotion at game start on every interval-th game. It is skipped while the
 * free-ads purchase flag is set, and for popups built while the start flag reads true or is unset.
 * The static counter and static lifecycle listener are shared by all instances: each constructor
 * replaces the listener, whose dispose resets the count and reopens the mode. createOpener builds,
 * attaches and shows a fresh popup for each event it receives.
 */
package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.tornefen.services.PurchaseService;
import com.tornefen.util.events.Event;
import com.badlogic.gdx.Gdx;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.handlers.EventRouter;
import com.games.bubble.beaver.shooter.screens.GameApplicationAdapter;
import com.games.bubble.beaver.shooter.ui.CrossPromotion;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;

public final class CrossPromotionPopup extends Popup {
	private boolean started = false;
	private boolean skipPromotion;
	/**
	 * show advances this on every path except a failed promotion, and only the dispose listener
	 * resets it to 0.
	 */
	private static long gameStartCount = 0;
	/**
	 * The latest popup's dispose listener; each new popup takes out the one before it.
	 */
	private static GameApplicationAdapter adapter;
	
	public CrossPromotionPopup(final TextLifecycleListener mode) {	
		super(mode);
		
		// Removing the previous listener first keeps a single one registered, so dispose resets
		// the count and calls onOpen once, for the newest popup's mode.
		Gdx.app.removeLifecycleListener(adapter);
		adapter = new GameApplicationAdapter() {
			@Override
			public final void dispose() {
				gameStartCount = 0;
				mode.onOpen();
				Gdx.app.removeLifecycleListener(this);
			}
		};
		Gdx.app.addLifecycleListener(adapter);
		
		// Reads the flag with default true and then writes false, so only popups built while it
		// reads true skip the promotion and every later one is eligible.
		this.skipPromotion = Settings.getInstance().getBoolean("GameStartCrossPromotionPopup", true);
		Settings.getInstance().putBoolean("GameStartCrossPromotionPopup", false);		
	}
	
	public static EventRouter.Listener createOpener(final TextLifecycleListener mode, final Group parent) {
		return new EventRouter.Listener() {
			@Override
			public void onEvent(Event ev) {
				CrossPromotionPopup popup = new CrossPromotionPopup(mode);
				parent.addActor(popup);
				PopupManager.show(popup);
			}
		};
	}
	
	@Override
	final void show(Event ev) {		
		long interval = com.tornefen.services.Settings.getLong("CROSSPROMOTION_GAME_START_INTERVAL_KEY_LONG");
		// An interval of 0 disables the promotion. Otherwise, with an interval of 3, counts 0, 3
		// and 6 show it and the rest hide straight away.
		if(interval != 0 && gameStartCount % interval == 0 && !this.skipPromotion && !Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, false)) {
			super.show(ev);
		
			String tag = com.tornefen.services.Settings.getString("CROSSPROMOTION_GAME_START_TAG_KEY_STRING");
			
			// If the promotion cannot be shown, the popup hides and returns before the increment,
			// so the same count is tried again on the next game.
			if(!CrossPromotion.showCrossPromotion(tag, this, true)) {
				PopupManager.hidePopup(this);
				return;
			}
		} else {
			// Skipped popups never call super.show, so mode.onClose does not run, and hidePopup
			// only drops this popup from PopupManager's list.
			PopupManager.hidePopup(this);
		}
		
		gameStartCount++;
	}
	
	@Override
	public final void hide() {
		// Detaches the actor from its parent before Popup.hide, which calls mode.onOpen only if
		// show had run.
		remove();
		super.hide();
	}
}
