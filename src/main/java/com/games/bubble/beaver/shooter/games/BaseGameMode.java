package com.games.bubble.beaver.shooter.games;

import com.badlogic.gdx.Screen;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;

/**
 * Game modes that also supply a start routine, the current level, the level count and a screen.
 */
public abstract class BaseGameMode extends GameMode
{
	public BaseGameMode(PooledEventDispatcher<PooledEvent> eventDispatcher)
	{
		super(eventDispatcher);
	}

	public abstract void start();

	public abstract int getLevel();
	
	public abstract int getLevelCount();
	
	public abstract Screen getScreen();

}
