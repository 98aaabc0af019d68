/*
 * Extends CannonView with beginReplace, the call that starts the view's replace animation.
 */
package com.games.bubble.beaver.shooter.cannon;

public interface SwappableCannonView extends CannonView {
	public void beginReplace();
}
