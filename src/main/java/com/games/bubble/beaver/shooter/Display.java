package com.games.bubble.beaver.shooter;

/**
 * The bubble size of the running mode and the size bubbles are drawn at, shared by all modes.
 */
public class Display {
    public static float bubbleSize;
    public static float scaledBubbleSize;
}
