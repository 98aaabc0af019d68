/*
 * Level-select screen for the DELUXE game. The unlocked level is read from progress under DELUXE's
 * full name, the level count comes from Constants, and choosing a level opens a puzzle screen for
 * that level.
 */
package com.games.bubble.beaver.shooter.screens;

import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;

public final class DeluxeScreen extends LevelSelectScreen {
    @Override
    public void selectLevel(int levelNum) {
        GameHub.instance.setScreen(GameModeFactory.createPuzzle(GameName.DELUXE, levelNum));
    }

    @Override
    public int unlockedLevel() {
        return GameHub.instance.progress.getUnlockedLevel(GameName.DELUXE.getFullName());
    }

    @Override
    public int levelCount() {
        return Constants.deluxeLevelCount;
    }
}
