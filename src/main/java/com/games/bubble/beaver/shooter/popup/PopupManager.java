/*
 * Keeps a lazily created singleton list of popups, ordered by when each was last shown, and routes
 * showing and hiding through it so the list and each popup's showing flag change together.
 */
package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.utils.Array;

public final class PopupManager {
	private static PopupManager instance;
	
	public static PopupManager getInstance() {
		if(instance == null)
			instance = new PopupManager();
		return instance;
	}
	
	private PopupManager() {
		
	}
	
	public Array<Popup> popups = new Array<Popup>();
	
	public static void hideAll() {
		PopupManager inst = getInstance();
		// Pops from the end, so the most recently shown popup is hidden first. The list ends
		// empty, and popups that are no longer showing are dropped without a hide call.
		while(inst.popups.size > 0) {
			Popup top = inst.popups.pop();
			if(top.isShowing())
				top.hide();
		}
	}
	
	public static void show(Popup popup) {
		PopupManager inst = getInstance();
		// Compares by identity: a popup already listed moves to the end instead of appearing
		// twice, and show then runs even if it was already showing.
		if(inst.popups.contains(popup, true)) {
			inst.popups.removeValue(popup, true);
		}
		inst.popups.add(popup);
		popup.show(null);
	}
	
	public static boolean hidePopup(Popup popup) {
		PopupManager inst = getInstance();
		// The popup leaves the list whenever it is found, but true is returned only when it was
		// also showing and so got hidden.
		if(inst.popups.size > 0 && inst.popups.removeValue(popup, true)) {
			if(popup.isShowing()) {
				popup.hide();
				return true;
			}
		}
		return false;
	}
}
