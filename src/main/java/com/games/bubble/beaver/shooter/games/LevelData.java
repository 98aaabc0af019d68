/*
 * Holds a level's shot schedule, column and row counts and palette; setup stores the arguments and
 * takes the first six Group values as the palette.
 */
package com.games.bubble.beaver.shooter.games;

import com.games.bubble.beaver.shooter.Bubble;

import java.util.Arrays;

public final class LevelData
{
    public int[] schedule;

	public int columns;
	
	public int rows;
	
	public Bubble.Group[] palette;

	public final void setup(int[] schedule, int width, int height)
	{
		this.schedule = schedule;
        this.columns  = width;
        this.rows     = height;

		palette = Arrays.copyOf(Bubble.Group.values(), 6);
	}
}
