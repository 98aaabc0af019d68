package com.games.bubble.beaver.shooter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BubbleGroupsTest {
	@Test
	public void aShotParksBesideTheBubbleItTouches() {
		// The puzzle board's geometry: cells of 40, rows 34 apart, reach 40 * 1.15.
		BubbleGrid<Bubble.BubbleState> grid = new BubbleGrid<>(12, 20, 40, 20, 0.85f);
		grid.setAt(2, 7, Bubble.createAt(grid, Bubble.Type.RED, 2, 7));
		// 45.5 straight below that bubble, nearer the empty cell two rows down than either cell
		// beneath it; a shot parked there would hang free.
		Bubble.BubbleState shot = Bubble.create(Bubble.Type.BLUE, 120, 278 + 45.5f, 0, -600);
		assertEquals(8, BubbleGroups.findSnapCell(shot, grid, 0.15f).row);
	}
}
