// Stand-in for the phone: a 480x800 desktop window (LWJGL3) that starts the same GameHub.
package com.bubbles.main;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.games.bubble.beaver.shooter.GameHub;

public final class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bubble shooter");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new GameHub(), config);
	}
}
