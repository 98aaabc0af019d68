/*
 * Adds onText, which receives a string, to the open and close callbacks.
 */
package com.games.bubble.beaver.shooter.ui;

public interface TextLifecycleListener extends LifecycleListener {
	public void onText(String text);
}
