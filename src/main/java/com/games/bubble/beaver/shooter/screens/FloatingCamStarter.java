/*
 * Supplies the level-select screen for the floating-camera mode. The level count is a fixed
 * constant, and the unlocked level comes from saved progress stored under the mode's full name.
 * Picking a level opens a FloatingCamModeScreen for that index.
 */
package com.games.bubble.beaver.shooter.screens;

import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.games.PiggyFloatingCamGame;

public final class FloatingCamStarter extends LevelSelectScreen {
    @Override
    public final void selectLevel(final int levelIndex) {
        GameHub.instance.setScreen(new FloatingCamModeScreen(PiggyFloatingCamGame.class, levelIndex));
    }

    @Override
    public final int unlockedLevel() {
        return GameHub.instance.progress.getUnlockedLevel(GameName.FLOATING_CAM.getFullName());
    }

    @Override
    public final int levelCount() {
        return Constants.FLOATING_LEVEL_COUNT;
    }
}
