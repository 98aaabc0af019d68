/*
 * Configures a BubbleRound by GameName: DELUXE gets DeluxeScreen and deluxeLevelCount, and any
 * other name gets PuzzleStarter and PUZZLE_LEVEL_COUNT. Swapping and the tutorial follow
 * Constants.
 */
package com.games.bubble.beaver.shooter.games;

import com.badlogic.gdx.Screen;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.screens.DeluxeScreen;
import com.games.bubble.beaver.shooter.screens.PuzzleStarter;

/**
 * Puzzle and Deluxe play the same pack; the name keeps each mode's progress, list and panel apart.
 */
public class PuzzleGame extends BubbleRound
{
	private final GameName name;

	public PuzzleGame(PooledEventDispatcher<PooledEvent> eventDispatcher, GameName name, int level)
	{
		super(eventDispatcher, new LevelConfig(), Constants.roundType, level);
		this.name = name;
	}

	@Override
	public final int getShotsPerDrop(int level)
	{
		// Integer division of the level's stored progress: 12 gives 2 shots per drop, and anything
		// under 5 gives 0.
		return Settings.getLevelProgress(level) / 5;
	}

	@Override
	public final boolean canSwapBubbles()
	{
		return Constants.swapEnabled;
	}

	@Override
	public final Screen getScreen()
	{
		return name == GameName.DELUXE ? new DeluxeScreen() : new PuzzleStarter();
	}

	@Override
	public final int getLevelCount()
	{
		return name == GameName.DELUXE ? Constants.deluxeLevelCount : Constants.PUZZLE_LEVEL_COUNT;
	}

	@Override
	public final void dropAllBubbles()
	{
		// Stores progress plus one under PUZZLE_LOST and the round number, such as PUZZLE_LOST3,
		// and flushes before the base class drops the bubbles.
		int progress = Settings.getLevelProgress(turn);
		
		Settings.getPreferences().putInteger("PUZZLE_LOST" + turn, progress + 1);
		Settings.flush();
		
		super.dropAllBubbles();
	}
	
	@Override
	public final boolean isTutorialActive()
	{
		return Constants.tutorialEnabled;
	}

	@Override
	public final GameName getGameName()
	{
		return name;
	}
}
