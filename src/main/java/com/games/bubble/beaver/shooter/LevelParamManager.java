/*
 * Keeps per-level arcade tuning parameters, loaded lazily from JSON stored in the game's
 * Preferences under the LevelParams key and held in a static cache. data builds an empty map when
 * nothing is stored or parsing yields null. getArcadeParams looks up a level by its decimal string
 * and falls back to fresh default parameters. The class also holds a table of target lose-to-win
 * ratios that repeats every 48 levels, plus helpers that post lines through Requests and pause the
 * calling thread.
 */
package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.tornefen.util.ResultListener;

import java.util.HashMap;

public final class LevelParamManager {
    public static class ArcadeLevelParams {
        public float slowdownVel;
    }

    /**
     * Map keys are levels written as decimal strings, such as "12"; libGDX Json builds this class
     * through its no-argument constructor.
     */
    static class Data {
        public HashMap<String, ArcadeLevelParams> map;

        public Data() {}
    }

    private static Data sData;
    private static String LOGTAG = "LevelParamManager", DATA_PREFS_KEY = "LevelParams", LAST_ARCADE_BATCH_START_KEY = "LastArcadeBatchStart";
    private static int BATCH_SIZE = 10;
    
    /**
     * Preferences are read only on the first call; sData is private and never cleared here, so
     * later calls return the cached object.
     */
    public static Data data() {
        if (sData == null) {
            Preferences prefs = Settings.getPreferences();
            sData = prefs.contains(DATA_PREFS_KEY) ? new Json().fromJson(Data.class, prefs.getString(DATA_PREFS_KEY)) : null;

            if (sData == null) {
                sData = new Data();
                sData.map = new HashMap<String, ArcadeLevelParams>();
            }
        }

        return sData;
    }

    public static ArcadeLevelParams getArcadeParams(int level) {
        ArcadeLevelParams params = data().map.get(String.valueOf(level));

        if (params == null) {
            // The default is not put into the map, so each lookup of an unknown level returns a
            // new instance with slowdownVel 0.
            params = new ArcadeLevelParams();
        }

        return params;
    }

    public static void update() {
    }

    /**
     * Wraps a 1-based level onto the 48-entry table: level 1 gives .5, level 24 gives 10 and level
     * 49 gives .5 again. level must be at least 1, because Java's % keeps the sign and level 0
     * would index -1.
     */
    private static float targetLoseWinRatio(int level) {
        final int N = 48;
        final float[] list = new float[]{
            .5f,
            1.5f,
            1.f,
            2.f,
            .5f,
            1.f,
            .5f,
            2.f,
            2.f,
            1.f,
            3.f,
            8.f,
            1.f,
            1.5f,
            1.f,
            2.f,
            5.f,
            1.f,
            .5f,
            2.f,
            1.f,
            4.f,
            3.f,
            10.f,
            .5f,
            1.f,
            1.5f,
            1.f,
            2.f,
            5.f,
            1.f,
            .5f,
            2.f,
            2.f,
            4.f,
            3.f,
            15.f,
            1.f,
            1.5f,
            1.f,
            2.f,
            5.f,
            1.f,
            .5f,
            2.f,
            1.f,
            4.f,
            2.f,
        };

        final int rounds = level - 1;

        return list[rounds % N];
    }

    public static void maybeUpdate() {
    }

    /**
     * Blocks the calling thread; an interrupt is printed and swallowed, and the thread's
     * interrupted flag is left cleared.
     */
    public static void wait(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the lines to Requests, then sleeps 30 ms on the caller; a failed result makes the
     * listener throw RuntimeException on whichever thread delivers it.
     */
    private static void dumbPost(String url, String... lines) {
        Requests.send(new ResultListener<String>() {
            @Override
            public final void onResult(String result, boolean success) {
                if (!success) {
                    throw new RuntimeException("BAD!");
                }
            }
        }, url, lines);

        wait(30);
    }

    public static void test() {}
}
