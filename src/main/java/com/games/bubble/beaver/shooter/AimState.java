/*
 * Declares three constants, NONE, INSIDE and OUTSIDE, with no fields or methods.
 */
package com.games.bubble.beaver.shooter;

public enum AimState {
	NONE,
	INSIDE,
	OUTSIDE
}
