package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Gdx;
import com.tornefen.services.Analytics;

/**
 * A second analytics sink beside Analytics: the menu choices go to the application log.
 */
public final class Telemetry {
	private static final String TAG = "TELEMETRY";

	public static void init() {
		Gdx.app.log(TAG, "init");
	}

	public static void logEvent(Analytics.UserProperty property) {
		Gdx.app.log(TAG, property.key);
	}
}
