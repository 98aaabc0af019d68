package com.tornefen.services;

import com.games.bubble.beaver.shooter.RemoteConfigKeys;
import com.tornefen.services.ads.admob.AdMobAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Holds the ad networks by name ("admob": banner and interstitial, "admob_int_video": video
 * interstitial), which of them are on, and the network that has an ad loaded for each placement.
 */
public final class AdNetworkManager {
    private final LinkedHashMap<String, AdMobAdapter> networks = new LinkedHashMap<String, AdMobAdapter>();
    private final HashSet<String> enabled = new HashSet<String>();
    private final HashMap<String, AdMobAdapter> loaded = new HashMap<String, AdMobAdapter>();

    AdNetworkManager() {
        AdMobAdapter admob = new AdMobAdapter();
        admob.setAdUnitId(Settings.getString(RemoteConfigKeys.AD_UNIT_ID_KEY));
        admob.setInterstitialAdUnitId(Settings.getString(RemoteConfigKeys.INTERSTITIAL_UNIT_ID_KEY));
        AdMobAdapter video = new AdMobAdapter();
        video.setInterstitialAdUnitId(Settings.getString(RemoteConfigKeys.INTERSTITIAL_VIDEO_UNIT_ID_KEY));
        networks.put("admob", admob);
        networks.put("admob_int_video", video);
    }

    public AdMobAdapter getNetwork(String name) {
        return networks.get(name);
    }

    public boolean isEnabled(String name) {
        return enabled.contains(name);
    }

    public void setEnabled(String name, boolean on) {
        if (on)
            enabled.add(name);
        else
            enabled.remove(name);
    }

    /**
     * Asks each network in turn for each placement, from request number index on, until one
     * fills: the callback hears onLoaded for it, or onFailed for the last one asked.
     */
    void load(final Ads.Callback callback, final String[] placements, final int index) {
        final AdMobAdapter network = new ArrayList<AdMobAdapter>(networks.values()).get(index / placements.length);
        network.load(placements[index % placements.length], new Ads.Callback() {
            @Override
            public void onLoaded(String placement) {
                loaded.put(placement, network);
                callback.onLoaded(placement);
            }

            @Override
            public void onFailed(String placement) {
                if (index + 1 < networks.size() * placements.length)
                    load(callback, placements, index + 1);
                else
                    callback.onFailed(placement);
            }
        });
    }

    /**
     * A loaded ad is shown once: its placement is taken off the loaded ones.
     */
    void show(Ads.Callback callback, String[] placements) {
        for (String placement : placements) {
            AdMobAdapter network = loaded.remove(placement);
            if (network != null) {
                network.show(placement, callback);
                return;
            }
        }
        callback.onFailed(placements[0]);
    }
}
