package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Works out the path of a shot from the cannon and draws it.
 */
public interface TrajectoryRenderer {

	/**
	 * Traces the path from (fromX, fromY) in the direction of (towardX, towardY) on the given board.
	 */
	void computeTrajectory(BubbleGrid<Bubble.BubbleState> grid, float fromX, float fromY, float towardX, float towardY);

	/** Draws the last traced path with region, each mark size across. */
	void draw(Batch batch, float size, TextureRegion region);
}
