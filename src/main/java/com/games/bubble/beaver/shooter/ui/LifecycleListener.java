/*
 * Two callbacks, onOpen and onClose; this type does not extend Gdx's LifecycleListener despite the
 * shared name.
 */
package com.games.bubble.beaver.shooter.ui;

public interface LifecycleListener {
	void onOpen();
	void onClose();
}
