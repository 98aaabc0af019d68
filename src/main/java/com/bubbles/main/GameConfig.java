package com.bubbles.main;

import com.games.bubble.beaver.shooter.RemoteConfigKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote config's defaults, which hold until a fetch brings other values.
 */
public final class GameConfig {
    /**
     * No one-time events are logged until the remote config names some.
     */
    public static final String defaultOneTimeEvents = "";

    /**
     * An empty interstitial logic falls back to AdPolicyFactory's fixed intervals: ADS_INTERVAL in
     * milliseconds, ADS_VIDEO_INTERVAL in the days that FixedIntervalAdPolicy compares it with.
     * Cross promotion opens on every third game start, with any tag. Ad unit ids and the Vungle
     * placement stay empty until the remote config sets them.
     */
    public static Map<String, Object> remoteConfigDefaults() {
        Map<String, Object> defaults = new HashMap<String, Object>();
        defaults.put("ADS_INTERSTITIAL_LOGIC_KEY_JSON", "");
        defaults.put("ADS_INTERVAL_KEY_LONG", 60000L);
        defaults.put("ADS_VIDEO_INTERVAL_KEY_LONG", 1L);
        defaults.put("ONE_TIME_EVENT_LOGGER_KEY_STRING", defaultOneTimeEvents);
        defaults.put("CROSSPROMOTION_GAME_START_INTERVAL_KEY_LONG", 3L);
        defaults.put("CROSSPROMOTION_GAME_START_TAG_KEY_STRING", "default");
        defaults.put(RemoteConfigKeys.AD_UNIT_ID_KEY, "");
        defaults.put(RemoteConfigKeys.INTERSTITIAL_UNIT_ID_KEY, "");
        defaults.put(RemoteConfigKeys.INTERSTITIAL_VIDEO_UNIT_ID_KEY, "");
        defaults.put(RemoteConfigKeys.VUNGLE_PLACEMENT_KEY, "");
        return defaults;
    }
}
