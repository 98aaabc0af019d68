package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.FloatArray;
import com.tornefen.util.BubbleDrawer;
import com.tornefen.util.MathUtil;

/**
 * A dotted aim line: the path a shot would take, bouncing off the side walls as shots do, up to
 * where it would park or until it is length long, with a dot every spacing units.
 */
public class AimHint implements TrajectoryRenderer {
	/** The trace moves in steps as long as a shot's sub-steps. */
	private static final float STEP = 5f;

	private final float length;
	private final float spacing;
	/** A stand-in shot that walks the path. */
	private final Bubble.BubbleState probe = Bubble.create(Bubble.Type.RED, 0, 0, 0, 0);
	/** x, y of each dot. */
	private final FloatArray dots = new FloatArray();

	public AimHint(float length, float spacing) {
		this.length = length;
		this.spacing = spacing;
	}

	@Override
	public void computeTrajectory(BubbleGrid<Bubble.BubbleState> grid, float fromX, float fromY, float towardX, float towardY) {
		dots.clear();
		float dx = towardX - fromX;
		float dy = towardY - fromY;
		float distance = MathUtil.length(dx, dy);
		probe.position.x = fromX;
		probe.position.y = fromY;
		probe.velocity.x = dx / distance * STEP;
		probe.velocity.y = dy / distance * STEP;
		float radius = grid.cellSize / 2;
		float untilDot = spacing;
		for (float travelled = STEP; travelled <= length; travelled += STEP) {
			Bubble.advance(probe, 1);
			if (!MathUtil.isInRange(probe.position.x, radius, grid.getPixelWidth() - radius)) {
				probe.velocity.x = probe.position.x < radius ? Math.abs(probe.velocity.x) : -Math.abs(probe.velocity.x);
			}
			// Stops where the shot would touch a bubble or the top and park.
			if (BubbleGroups.findSnapCell(probe, grid, 0) != null) {
				break;
			}
			untilDot -= STEP;
			if (untilDot <= 0) {
				dots.add(probe.position.x, probe.position.y);
				untilDot += spacing;
			}
		}
	}

	@Override
	public void draw(Batch batch, float size, TextureRegion region) {
		for (int i = 0; i < dots.size; i += 2) {
			BubbleDrawer.drawBubble(batch, dots.get(i), dots.get(i + 1), size, region);
		}
	}
}
