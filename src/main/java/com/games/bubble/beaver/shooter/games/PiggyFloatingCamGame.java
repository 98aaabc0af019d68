package com.games.bubble.beaver.shooter.games;

import com.badlogic.gdx.Screen;
import com.tornefen.piggy.pools.PiggyPools;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.tornefen.util.events.UpdateMovesEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.LevelGenerator;
import com.games.bubble.beaver.shooter.Piggy;
import com.games.bubble.beaver.shooter.events.BubblesEventType;
import com.games.bubble.beaver.shooter.events.ScoreStatsEvent;
import com.games.bubble.beaver.shooter.handlers.ScoreListener;
import com.games.bubble.beaver.shooter.screens.FloatingCamStarter;

/**
 * The floating cam round: a BubbleRound on its own level pack whose levels allow a number of
 * shots, parameter 4 of each level. Each shot costs a move; a landed shot that leaves bubbles with
 * no move left loses the level.
 */
public class PiggyFloatingCamGame extends BubbleRound
{
	private final Piggy piggy = PiggyPools.getInstance().piggyFactory.obtainPiggy();
	private final ScoreListener scores = new ScoreListener();

	public PiggyFloatingCamGame(PooledEventDispatcher<PooledEvent> eventDispatcher, int level)
	{
		super(eventDispatcher, new LevelConfig(), Constants.FLOATING_LEVEL_PACK, level);
		scores.eventBus = eventDispatcher;
		eventDispatcher.addListener(scores);
		// Registered before the HUD, so START_GAME carries the level's moves when the HUD reads it.
		eventDispatcher.addListener(new EventListener() {
			@Override
			public final void onEvent(Object o) {
				PooledEvent event = (PooledEvent) o;
				if (event.getType() == GameEventType.START_GAME) {
					piggy.moves = (int) Assets.levels.load(levelId, LevelGenerator.levelIndex(levelId, turn)).parameters[4];
					((ScoreStatsEvent) event).third = piggy.moves;
					scores.score = 0;
				} else if (event.getType() == BubblesEventType.SHOOT) {
					UpdateMovesEvent moves = PooledEvent.obtain(UpdateMovesEvent.class);
					moves.moves = --piggy.moves;
					eventDispatcher.dispatch(moves);
				}
			}
		});
	}

	@Override
	public final int getShotsPerDrop(int level)
	{
		return 0;
	}

	@Override
	public final boolean isOutOfMoves()
	{
		return piggy.moves == 0;
	}

	@Override
	public final boolean canSwapBubbles()
	{
		return Constants.swapEnabled;
	}

	@Override
	public final boolean isTutorialActive()
	{
		return Constants.tutorialEnabled;
	}

	@Override
	public final Screen getScreen()
	{
		return new FloatingCamStarter();
	}

	@Override
	public final int getLevelCount()
	{
		return Constants.FLOATING_LEVEL_COUNT;
	}

	@Override
	public final GameName getGameName()
	{
		return GameName.FLOATING_CAM;
	}
}
