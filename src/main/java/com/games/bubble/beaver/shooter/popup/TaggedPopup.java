package com.games.bubble.beaver.shooter.popup;

import com.tornefen.util.events.Event;
import com.badlogic.gdx.Gdx;
import com.games.bubble.beaver.shooter.screens.GameApplicationAdapter;
import com.games.bubble.beaver.shooter.ui.CrossPromotion;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;

public final class TaggedPopup extends Popup {
	protected String tag;
	private final GameApplicationAdapter adapter;
	
	public TaggedPopup(TextLifecycleListener mode, String tag) {		
		super(mode);
		this.tag = tag;
		
		// Hides this popup on the app's pause and unregisters itself after that first pause, or
		// when the popup is hidden before it.
		adapter = new GameApplicationAdapter() {
			@Override
			public final void pause() {
				PopupManager.hidePopup(TaggedPopup.this);
				Gdx.app.removeLifecycleListener(this);
			}
		};
		Gdx.app.addLifecycleListener(adapter);
	}
	
	@Override
	final void show(Event ev) {
		super.show(ev);
		// If no promotion is shown for the tag, the popup hides right away, so mode.onOpen follows
		// the onClose from super.show.
		if(!CrossPromotion.showCrossPromotion(this.tag, this, false)) {
			PopupManager.hidePopup(this);
		}
	}
	
	@Override
	public final void hide() {
		remove();
		Gdx.app.removeLifecycleListener(adapter);
		super.hide();
	}
}
