package com.games.bubble.beaver.shooter.games;

import com.badlogic.gdx.Screen;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;

/**
 * Game modes that also supply a start routine, a column count, a shot limit and a screen.
 */
public abstract class BaseGameMode extends GameMode
{
	public BaseGameMode(PooledEventDispatcher<PooledEvent> ps)
	{
		super(ps);
	}

	public abstract void start();

	public abstract int getColumns();
	
	public abstract int getShotLimit();
	
	public abstract Screen getScreen();

}
