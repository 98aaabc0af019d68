package com.games.bubble.beaver.shooter.screens;

/**
 * BaseGameScreen calls draw only when Constants.debugDraw is set. The batch argument is ignored.
 */
public class CircleBackground {
    public void draw(Object batch) {
    }
}
