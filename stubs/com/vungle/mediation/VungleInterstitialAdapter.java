// Stand-in for Vungle's AdMob interstitial mediation adapter: only its class is used, as the key of the mediation extras.
package com.vungle.mediation;

public final class VungleInterstitialAdapter {
}
