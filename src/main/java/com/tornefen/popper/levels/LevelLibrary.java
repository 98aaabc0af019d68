package com.tornefen.popper.levels;

import com.badlogic.gdx.utils.Array;

import java.util.Random;

/**
 * The Popper board generators; LevelLoader picks one by a level's seed and hands it the variant.
 * generators.get(n) fills the board with n + 3 colours, so a higher seed makes smaller groups.
 */
public final class LevelLibrary {
    public static LevelLibrary instance;
    public Array<Generator> generators = new Array<Generator>();

    public LevelLibrary() {
        for (int colors = 3; colors <= 6; colors++) {
            generators.add(new Generator(colors));
        }
    }

    /**
     * Fills every cell with a colour 1..colors (0 stays for empty) drawn from a Random seeded by the
     * variant, so a level gets the same board each time it is loaded.
     */
    public static final class Generator {
        final int colors;

        Generator(int colors) {
            this.colors = colors;
        }

        public final void generate(int variant, int[][] grid) {
            Random random = new Random(variant);
            for (int i = 0; i < grid.length; i++) {
                for (int j = 0; j < grid[i].length; j++) {
                    grid[i][j] = 1 + random.nextInt(colors);
                }
            }
        }
    }
}
