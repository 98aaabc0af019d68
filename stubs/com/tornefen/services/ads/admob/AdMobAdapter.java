// Stand-in for the AdMob adapter: there is no ad network here, so a load reports "no fill" on the next frame.
package com.tornefen.services.ads.admob;

import com.badlogic.gdx.Gdx;
import com.tornefen.services.Ads;

import java.util.HashMap;

public final class AdMobAdapter {
    private String adUnitId;
    private String interstitialAdUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }

    public void setInterstitialAdUnitId(String interstitialAdUnitId) {
        this.interstitialAdUnitId = interstitialAdUnitId;
    }

    /**
     * The mediation extras have no network to go to.
     */
    public void setInterstitialAdUnitId(String interstitialAdUnitId, HashMap<Class<?>, ?> extras) {
        this.interstitialAdUnitId = interstitialAdUnitId;
    }

    /**
     * Like a network's, the answer comes after the request, on the game's thread.
     */
    public void load(final String placement, final Ads.Callback callback) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(placement);
            }
        });
    }

    /**
     * Never reached here, since nothing loads.
     */
    public void show(String placement, Ads.Callback callback) {
        callback.onFailed(placement);
    }
}
