package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.utils.IntArray;

import java.util.Arrays;

/**
 * Scratch space for BubbleGroups' searches over a grid of T of one size: a mark per cell and the
 * cells reached, each as y * columns + x.
 */
public class BubbleDropper<T> {
	final boolean[] marked;
	final IntArray reached = new IntArray();

	public BubbleDropper(int columns, int rows) {
		marked = new boolean[columns * rows];
	}

	void clear() {
		Arrays.fill(marked, false);
		reached.clear();
	}
}
