/*
 * Holds one bubble's colour, column index and shape for the popper physics: a horizontal position
 * posX paired with targetX, a vertical span from start to end with previous values for Verlet
 * stepping, and fade state. The constructor picks the atlas region for colours 0 to 5, and any
 * other index leaves texture null.
 */
package com.games.bubble.beaver.shooter.popper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.games.bubble.beaver.shooter.Assets;

public final class PopBubble
{
	public int colorIndex;
	public int row;
	public float prevStart;
	public float start;
	public float prevEnd;
	public float end;
	public boolean popped;
	public float posX;
	public float targetX;
	TextureRegion texture;
	public float popAlpha = 1f;
	public float fadeTarget = 0f;
	public PopBubble(int colorIndex, int row, float x, float y0, float size)
	{
		this.colorIndex = colorIndex;
		this.row = row;
		this.posX = x;
		this.targetX = posX;
		setSpan(y0, size);
		popped = false;

		switch (colorIndex)
		{
		case 0:
			texture = Assets.textures.atlas.findRegion("new_red");
			break;
		case 1:
			texture = Assets.textures.atlas.findRegion("new_green");
			break;
		case 2:
			texture = Assets.textures.atlas.findRegion("new_blue");
			break;
		case 3:
			texture = Assets.textures.atlas.findRegion("new_cyan");
			break;
		case 4:
			texture = Assets.textures.atlas.findRegion("new_magenta");
			break;
		case 5:
			texture = Assets.textures.atlas.findRegion("new_yellow");
			break;
		}
	}

	/**
	 * Centres a span of 2·size on y and copies it into the previous values, so the next physics
	 * step sees zero vertical velocity for this bubble.
	 */
	public final void setSpan(float y, float size)
	{
		this.start = y - size;
		this.prevStart = this.start;
		this.end = y + size;
		this.prevEnd = this.end;
	}

	public final float getCenter()
	{
		return (end + start) / 2f;
	}
}
