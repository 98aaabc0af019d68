/*
 * Group that rebuilds its position and scale from the subclass's transform matrix on every act,
 * before acting its children. The translation entries become the position, and each axis's scale
 * is either the absolute diagonal entry or the length of three entries when off-diagonal terms are
 * present.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * group that takes its scale and position from a transform matrix each frame
 */
public abstract class ScaledGroup extends Group
{
	private Vector3 position = new Vector3();
	public abstract Matrix4 getTransform();

	@Override
	public final void act(float delta)
	{
		Matrix4 transform = getTransform();

		// Entries 12, 13 and 14 of libGDX's column-major Matrix4 hold the translation.
		position.x = transform.val[12];
		position.y = transform.val[13];
		position.z = transform.val[14];

		float scaleX;
		// With no off-diagonal terms the scale is the absolute diagonal entry, so val[0] = -2
		// gives 2. Otherwise it is a vector length: val[0] = 3 and val[4] = 4 give 5.
		if (MathUtils.isZero(transform.val[4]) && MathUtils.isZero(transform.val[8]))
		{
			scaleX = Math.abs(transform.val[0]);
		}
		else
		{
			scaleX = (float)Math.sqrt(transform.val[0] * transform.val[0] + transform.val[4] * transform.val[4] + transform.val[8] * transform.val[8]);
		}

		float scaleY;
		if (MathUtils.isZero(transform.val[1]) && MathUtils.isZero(transform.val[9]))
		{
			scaleY = Math.abs(transform.val[5]);
		}
		else
		{
			scaleY = (float)Math.sqrt(transform.val[1] * transform.val[1] + transform.val[5] * transform.val[5] + transform.val[9] * transform.val[9]);
		}

		setScale(scaleX, scaleY);

		setPosition(position.x, position.y);

		// Children act after the group's scale and position are updated.
		super.act(delta);
	}
}
