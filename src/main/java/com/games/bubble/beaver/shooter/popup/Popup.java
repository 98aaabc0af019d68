/*
 * Base for scene2d popups that suspend a TextLifecycleListener while shown. show calls
 * mode.onClose and marks the popup showing, and hide calls mode.onOpen only if it was showing, so
 * each show gets at most one onOpen. show needs a non-null mode, which the no-argument constructor
 * leaves null.
 */
package com.games.bubble.beaver.shooter.popup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.tornefen.util.events.Event;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;

public abstract class Popup extends Group {
	
	private boolean showing;
	
	protected TextLifecycleListener mode;

	public Popup() {
		showing = false;
		mode = null;
	}
	
	public Popup(TextLifecycleListener mode) {
		showing = false;
		this.mode = mode;
	}
	
	void showWithoutEvent() {
		show(null);
	}
	
	void show(Event ev) {
		mode.onClose();
		showing = true;
	}
	
	public final TextLifecycleListener getMode() {
		return mode;
	}
	
	public boolean isShowing() {
		return showing;
	}
	
	public void hide() {
		if (showing) {
			showing = false;
			mode.onOpen();
		}
	}
}
