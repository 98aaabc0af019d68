package com.games.bubble.beaver.shooter.screens;

import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;

/**
 * Level select for the arcade mode.
 *
 */
public final class ArcadeEntry extends LevelSelectScreen
{
	@Override
	public void selectLevel( int level )
	{
		// Opens ArcadeGameMode at the chosen level, at the arcade view scale.
		GameHub.instance.setScreen( new ArcadeModeScreen( com.games.bubble.beaver.shooter.games.ArcadeGameMode.class,
				Constants.ARCADE_VIEW_SCALE, level ) );
	}

	@Override
	public int unlockedLevel()
	{
		// Arcade progress is keyed by the game's full name.
		return GameHub.instance.progress.getUnlockedLevel( GameName.ARCADE.getFullName() );
	}

	@Override
	public int levelCount()
	{
		return Constants.ARCADE_LEVEL_COUNT;
	}
}
