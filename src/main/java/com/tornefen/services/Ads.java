package com.tornefen.services;

import com.badlogic.gdx.Gdx;

/**
 * Front of the ad networks that AdNetworkManager holds: the banner switch and the interstitials.
 * load asks for an interstitial and show puts a loaded one on screen.
 */
public final class Ads {
    private static AdNetworkManager instance;

    public static AdNetworkManager getInstance() {
        if (instance == null)
            instance = new AdNetworkManager();

        return instance;
    }

    /**
     * The banner is the "admob" network's; its state reads back as isEnabled("admob").
     */
    public static void setBannerVisible(boolean visible) {
        Gdx.app.log("ADS", "banner " + (visible ? "on" : "off"));
        getInstance().setEnabled("admob", visible);
    }

    /**
     * The callback hears onLoaded for the placement that got an ad, or onFailed once when none did.
     */
    public static void load(Callback callback, String... placements) {
        Gdx.app.log("ADS", "request " + String.join(",", placements));
        getInstance().load(callback, placements, 0);
    }

    /**
     * Shows the ad loaded for the first of the placements that has one; the callback hears
     * onShown, or onFailed when no placement has an ad.
     */
    public static void show(Callback callback, String... placements) {
        Gdx.app.log("ADS", "show " + String.join(",", placements));
        getInstance().show(callback, placements);
    }

    public enum AdsType {
        INTERSTITIAL
    }

    /**
     * Ad results; each does nothing unless overridden.
     */
    public static class Callback {
        public void onLoaded(String placement) {
        }

        public void onShown(String placement) {
        }

        public void onFailed(String placement) {
        }
    }
}
