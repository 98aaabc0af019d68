/*
 * Fills the level-select hooks for the popper mode. LevelLoader provides the level count, and the
 * unlocked level is read from progress stored under the popper's full name. Picking a level opens
 * a PopperGameScreen directly.
 */
package com.games.bubble.beaver.shooter.screens;

import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.popper.LevelLoader;

public final class PopperStarter extends LevelSelectScreen {
    @Override
    public final void selectLevel(final int levelIndex) {
        GameHub.instance.setScreen(new PopperGameScreen(levelIndex));
    }

    @Override
    public final int unlockedLevel() {
        return GameHub.instance.progress.getUnlockedLevel(GameName.POPPER.getFullName());
    }

    @Override
    public final int levelCount() {
        return LevelLoader.getLevelCount();
    }
}
