// Stand-in for the phone: a 480x800 desktop window (LWJGL3) that starts the same GameHub.
package com.bubbles.main;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.games.bubble.beaver.shooter.GameHub;
import com.tornefen.services.Settings;

import java.util.Map;

public final class DesktopLauncher {
	public static void main(String[] args) {
		// No remote config here: its defaults hold, as on the phone with no server.
		for (Map.Entry<String, Object> entry : GameConfig.remoteConfigDefaults().entrySet())
			Settings.getCache().put(entry.getKey(), String.valueOf(entry.getValue()));
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bubble shooter");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new GameHub(), config);
	}
}
