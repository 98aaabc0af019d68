/*
 * Anything that can report a current integer score.
 */
package com.tornefen.util.events;

public interface ScoreSource {
	public int getScore();
}
