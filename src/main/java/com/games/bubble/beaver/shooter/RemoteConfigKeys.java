package com.games.bubble.beaver.shooter;

/**
 * Remote config keys of the ad units, named like the other remote keys: name, KEY, type.
 */
public final class RemoteConfigKeys {
    public static final String AD_UNIT_ID_KEY = "AD_UNIT_ID_KEY_STRING";
    public static final String INTERSTITIAL_UNIT_ID_KEY = "INTERSTITIAL_UNIT_ID_KEY_STRING";
    public static final String INTERSTITIAL_VIDEO_UNIT_ID_KEY = "INTERSTITIAL_VIDEO_UNIT_ID_KEY_STRING";
    public static final String VUNGLE_PLACEMENT_KEY = "VUNGLE_PLACEMENT_KEY_STRING";
}
