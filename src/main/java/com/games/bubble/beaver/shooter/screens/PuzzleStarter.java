/*
 * Fills the level-select hooks for puzzle mode. It uses a fixed level count and reads the unlocked
 * level from progress stored under the puzzle's full name. Picking a level hands the index to
 * GameModeFactory to build the puzzle screen.
 */
package com.games.bubble.beaver.shooter.screens;

import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.Constants;

public final class PuzzleStarter extends LevelSelectScreen {
    @Override
    public final void selectLevel(final int levelIndex) {
        GameHub.instance.setScreen(GameModeFactory.createPuzzle(GameName.PUZZLE, levelIndex));
    }

    @Override
    public final int unlockedLevel() {
        return GameHub.instance.progress.getUnlockedLevel(GameName.PUZZLE.getFullName());
    }

    @Override
    public final int levelCount() {
        return Constants.PUZZLE_LEVEL_COUNT;
    }
}
