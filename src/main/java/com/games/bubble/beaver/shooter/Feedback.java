package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Gdx;
import com.tornefen.services.DeviceInfo;

/**
 * The share buttons' action: opens the game's store page, from which the platform shares it.
 */
public final class Feedback {
	public static void share() {
		Gdx.net.openURI("http://play.google.com/store/apps/details?id=" + DeviceInfo.getPackageName());
	}
}
