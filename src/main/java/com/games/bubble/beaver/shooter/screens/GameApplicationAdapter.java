/*
 * Gives empty pause, resume and dispose, so subclasses override only the lifecycle callbacks they
 * need.
 */
package com.games.bubble.beaver.shooter.screens;

public abstract class GameApplicationAdapter implements com.badlogic.gdx.LifecycleListener {
    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void dispose() {}
}
