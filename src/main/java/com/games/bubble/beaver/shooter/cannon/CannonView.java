/*
 * Contract for drawing a cannon's primary and secondary bubbles: update takes elapsed time and the
 * ground level, draw renders and setTextures picks the images.
 */
package com.games.bubble.beaver.shooter.cannon;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface CannonView {
	public void update(float delta, float groundLevel);
	public void draw(Batch batch);
	public void setTextures(TextureRegion primary, TextureRegion secondary);
}
