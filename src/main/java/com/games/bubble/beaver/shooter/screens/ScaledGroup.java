package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * group that takes its scale and position from a transform matrix each frame
 */
public abstract class ScaledGroup extends com.badlogic.gdx.scenes.scene2d.e
{
	private Vector3 position = new Vector3();
	public abstract Matrix4 getTransform();

	@Override
	public final void a(float delta)
	{
		Matrix4 transform = getTransform();

		// Translation sits in entries 12 to 14 of the column-major matrix. Z is read but only x
		// and y are applied.
		position.a = transform.b[12];
		position.b = transform.b[13];
		position.c = transform.b[14];

		float scaleX;
		// With no rotation or shear terms, the scale is just |m00|; otherwise it is the column
		// length, so (0.6, 0.8, 0) gives 1.0.
		if (com.badlogic.gdx.math.e.g(transform.b[4]) && com.badlogic.gdx.math.e.g(transform.b[8]))
		{
			scaleX = Math.abs(transform.b[0]);
		}
		else
		{
			scaleX = (float)Math.sqrt(transform.b[0] * transform.b[0] + transform.b[4] * transform.b[4] + transform.b[8] * transform.b[8]);
		}

		float scaleY;
		if (com.badlogic.gdx.math.e.g(transform.b[1]) && com.badlogic.gdx.math.e.g(transform.b[9]))
		{
			scaleY = Math.abs(transform.b[5]);
		}
		else
		{
			scaleY = (float)Math.sqrt(transform.b[1] * transform.b[1] + transform.b[5] * transform.b[5] + transform.b[9] * transform.b[9]);
		}

		d(scaleX, scaleY);

		a(position.a, position.b);

		super.a(delta);
	}
}
