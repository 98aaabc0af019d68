package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.utils.a_2;

public final class PopupManager {
	private static PopupManager instance;
	
	/**
	 * The instance is created lazily on first use.
	 */
	public static PopupManager getInstance() {
		if(instance == null)
			instance = new PopupManager();
		return instance;
	}
	
	private PopupManager() {
		
	}
	
	public a_2<Popup> popups = new a_2<Popup>();
	
	public static void hideAll() {
		PopupManager inst = getInstance();
		while(inst.popups.b > 0) {
			Popup top = inst.popups.a();
			if(top.isShowing())
				top.hide();
		}
	}
	
	/**
	 * The popup is taken out of the list first if the check finds it, then added and shown.
	 */
	public static void show(Popup popup) {
		PopupManager inst = getInstance();
		if(inst.popups.a(popup, true)) {
			inst.popups.c(popup, true);
		}
		inst.popups.a(popup);
		popup.show(null);
	}
	
	/**
	 * Returns true only when the list call succeeds and the popup was still showing, which is also
	 * the only case in which hide runs.
	 */
	public static boolean hidePopup(Popup popup) {
		PopupManager inst = getInstance();
		if(inst.popups.b > 0 && inst.popups.c(popup, true)) {
			if(popup.isShowing()) {
				popup.hide();
				return true;
			}
		}
		return false;
	}
}
