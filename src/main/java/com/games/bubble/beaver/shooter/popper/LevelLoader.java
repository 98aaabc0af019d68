/*
 * Builds LevelData for a 1-based level number by picking a generator and a variant from parallel
 * tables, generating a 10 by 10 grid and transposing it into the result.
 */
package com.games.bubble.beaver.shooter.popper;

import com.tornefen.popper.levels.LevelLibrary;
import java.lang.reflect.Array;

public final class LevelLoader {
    private static int[] seeds = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
    private static int[] variants = new int[]{1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 4};
    /**
     * The three tables are read at the same index, so they must keep the same length;
     * getLevelCount reads only variants.
     */
    private static int[] scoreLimits = new int[]{400, 400, 600, 400, 300, 500, 200, 200, 250, 200, 150, 250};

    public LevelLoader() {
    }

    public static LevelData loadLevel(int level) {
        LevelData levelData = new LevelData();
        // Level 3 gives 600 * 5 = 3000; level 0 or any level above 12 throws
        // ArrayIndexOutOfBoundsException.
        levelData.scoreLimit = scoreLimits[level - 1] * 5;
        levelData.grid = (int[][]) Array.newInstance(Integer.TYPE, new int[]{10, 10});
        int[][] srcGrid = (int[][]) Array.newInstance(Integer.TYPE, new int[]{10, 10});
        int seed = seeds[level - 1];
        // Creates the shared library on first use.
        if (LevelLibrary.instance == null) {
            LevelLibrary.instance = new LevelLibrary();
        }
        LevelLibrary.instance.generators.get(seed).generate(variants[level - 1], srcGrid);

        // Transpose the generated grid
        for(int i = 0; i < 10; ++i) {
            for(int j = 0; j < 10; ++j) {
                // Rows become columns, so srcGrid[2][5] lands in grid[5][2].
                levelData.grid[j][i] = srcGrid[i][j];
            }
        }

        return levelData;
    }

    public static int getLevelCount() {
        return variants.length;
    }
}
