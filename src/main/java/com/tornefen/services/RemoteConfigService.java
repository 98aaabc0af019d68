/*
 * Backs the game's settings with Firebase Remote Config. The constructor sets developer mode from
 * the debug flag and installs the game's defaults under the namespace that getLong and getString
 * also read. flush() fetches with a cache window, activates the fetched values on success and then
 * pushes them onward: it rebuilds the ad policy when its JSON changed, stores a changed
 * one-time-event list in local settings, and, on the UI thread, updates AdMob banner, interstitial
 * and interstitial-video unit ids where they differ, adding Vungle extras when a placement is
 * configured. Values read before a successful activate are the defaults or earlier activated
 * values.
 */
package com.tornefen.services;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bubbles.main.GameConfig;
import com.games.bubble.beaver.shooter.RemoteConfigKeys;
import com.games.bubble.beaver.shooter.ads.interval.AdPolicyFactory;
import com.tornefen.services.ads.admob.AdMobAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

import java.util.HashMap;

public final class RemoteConfigService implements Settings.SettingsBackend {
    protected FirebaseRemoteConfig remoteConfig = null;
    protected Activity activity = null;
    /**
     * Set to true after the first successful fetch and not reset in this class.
     */
    protected boolean fetchSucceeded;

    public RemoteConfigService(Activity activity) {
        this.fetchSucceeded=false;
        this.activity = activity;
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // Developer mode follows the debug flag, which lifts the fetch throttling during
        // development.
        settingsBuilder.setDeveloperModeEnabled(DeviceInfo.isDebug());
        FirebaseRemoteConfigSettings settings = settingsBuilder.build();
        // Apply the developer mode flag under the config's write lock.
        this.remoteConfig.setConfigSettings(settings);
        // Defaults go into the same namespace that getLong and getString read, so keys missing
        // from the server still resolve.
        this.remoteConfig.setDefaults(GameConfig.remoteConfigDefaults(), "configns:firebase");
    }

    @Override
    public final void flush() {
        // Fetched values younger than 43200 seconds are reused; debug builds pass 0 so every flush
        // goes to the server.
        long cacheSec = DeviceInfo.isDebug() ? 0 : 43200L; // 12 hours
        this.remoteConfig.fetch(cacheSec)
                .addOnFailureListener(this.activity, new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception exception) {
                        if (DeviceInfo.isDebug()) {
                            Toast.makeText(RemoteConfigService.this.activity.getApplicationContext(),
                                    "Fetch Failed", Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }
                    }
                })
                .addOnCompleteListener(this.activity, new OnCompleteListener<Void>() {
                    @Override
                    public final void onComplete(Task<Void> task) {
                        // Everything below runs only when task.isSuccessful() is true; otherwise debug builds
                        // just show a toast.
                        if (task.isSuccessful()) {
                            fetchSucceeded = true;
                            if (DeviceInfo.isDebug()) {
                                Toast.makeText(RemoteConfigService.this.activity.getApplicationContext(),
                                        "Fetch Success", Toast.LENGTH_SHORT).show();
                            }
                            // Must come before the reads below, which would otherwise still see
                            // the previously active values.
                            remoteConfig.activateFetched();

                            String cached = AdPolicyFactory.configJson;
                            String newConfig = Settings.getString("ADS_INTERSTITIAL_LOGIC_KEY_JSON");
                            // Marks the policy dirty when exactly one value is null or both are
                            // non-null and differ. For example, cached "A" and a new, equal "A"
                            // leave it clean, cached null with new "B" marks it dirty, and both
                            // null leave it unchanged.
                            if (cached != newConfig) {
                                if (cached != null && newConfig != null) {
                                    if (!cached.equals(newConfig))
                                        AdPolicyFactory.policyDirty = true;
                                } else
                                    AdPolicyFactory.policyDirty = true;
                            }
                            // Rebuilds whenever the flag is set, including a flag left set
                            // earlier.
                            if (AdPolicyFactory.policyDirty) AdPolicyFactory.createPolicy(null);

                            final String onetimeEvents = Settings.getString("ONE_TIME_EVENT_LOGGER_KEY_STRING");
                            // An empty remote value never overwrites the local list; a non-empty
                            // one is stored and flushed only when it differs from the local value,
                            // which defaults to the game's built-in list.
                            if (!onetimeEvents.isEmpty() && !com.games.bubble.beaver.shooter.Settings.getInstance().getString("ONE_TIME_EVENT_LOGGER_KEY_STRING", GameConfig.defaultOneTimeEvents).equals(onetimeEvents))
                                com.games.bubble.beaver.shooter.Settings.getInstance().putString("ONE_TIME_EVENT_LOGGER_KEY_STRING", Settings.getString("ONE_TIME_EVENT_LOGGER_KEY_STRING")).flush();

                            // Ad adapters are reconfigured on the UI thread.
                            RemoteConfigService.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // Only an AdNetworkManager exposes the named networks used
                                    // below; any other Ads implementation is left alone.
                                    if (Ads.getInstance() != null && Ads.getInstance() instanceof AdNetworkManager) {
                                        AdNetworkManager ads = Ads.getInstance();

                                        if (ads.getNetwork("admob") != null) {
                                            AdMobAdapter admob = ads.getNetwork("admob");
                                            // Changes only a non-null id that differs from the
                                            // remote one. An enabled network is disabled, given
                                            // the new id and re-enabled so it reloads with it; a
                                            // disabled one just gets the new id.
                                            if (admob.getAdUnitId() != null && !admob.getAdUnitId().equals(Settings.getString(RemoteConfigKeys.AD_UNIT_ID_KEY))) {
                                                if (ads.isEnabled("admob")) {
                                                    ads.setEnabled("admob", false);
                                                    admob.setAdUnitId(Settings.getString(RemoteConfigKeys.AD_UNIT_ID_KEY));
                                                    ads.setEnabled("admob", true);
                                                } else {
                                                    admob.setAdUnitId(Settings.getString(RemoteConfigKeys.AD_UNIT_ID_KEY));
                                                }
                                            }

                                            if (admob.getInterstitialAdUnitId() != null && !admob.getInterstitialAdUnitId().equals(Settings.getString(RemoteConfigKeys.INTERSTITIAL_UNIT_ID_KEY))) {
                                                // When a Vungle placement is configured, the
                                                // interstitial id is set together with an extras map
                                                // keyed by the Vungle adapter class; otherwise it is
                                                // set alone.
                                                if (!Settings.getString(RemoteConfigKeys.VUNGLE_PLACEMENT_KEY).isEmpty()) {
                                                    Bundle vungleExtras = new VungleExtrasBuilder(new String[]{Settings.getString(RemoteConfigKeys.VUNGLE_PLACEMENT_KEY)}).build();
                                                    HashMap extras = new HashMap<>();
                                                    extras.put(VungleInterstitialAdapter.class, vungleExtras);
                                                    admob.setInterstitialAdUnitId(Settings.getString(RemoteConfigKeys.INTERSTITIAL_UNIT_ID_KEY), extras);
                                                } else
                                                    admob.setInterstitialAdUnitId(Settings.getString(RemoteConfigKeys.INTERSTITIAL_UNIT_ID_KEY));
                                            }
                                        }

                                        if (ads.getNetwork("admob_int_video") != null) {
                                            AdMobAdapter video = ads.getNetwork("admob_int_video");
                                            // The video interstitial follows the same rule as the
                                            // AdMob interstitial, comparing against its own remote
                                            // key.
                                            if (video != null && video.getInterstitialAdUnitId() != null && !video.getInterstitialAdUnitId().equals(Settings.getString(RemoteConfigKeys.INTERSTITIAL_VIDEO_UNIT_ID_KEY))) {
                                                if (!Settings.getString(RemoteConfigKeys.VUNGLE_PLACEMENT_KEY).isEmpty()) {
                                                    Bundle vungleExtras = new VungleExtrasBuilder(new String[]{Settings.getString(RemoteConfigKeys.VUNGLE_PLACEMENT_KEY)}).build();
                                                    HashMap extras = new HashMap<>();
                                                    extras.put(VungleInterstitialAdapter.class, vungleExtras);
                                                    video.setInterstitialAdUnitId(Settings.getString(RemoteConfigKeys.INTERSTITIAL_VIDEO_UNIT_ID_KEY), extras);
                                                } else
                                                    video.setInterstitialAdUnitId(Settings.getString(RemoteConfigKeys.INTERSTITIAL_VIDEO_UNIT_ID_KEY));
                                            }
                                        }
                                    }

                                }
                            });
                        } else if (DeviceInfo.isDebug())
                            Toast.makeText(RemoteConfigService.this.activity.getApplicationContext(), "Fetch Failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public final long getLong(String key) {
        // Reads from the namespace set up in the constructor, so the value is the activated one or
        // its default.
        return this.remoteConfig.getLong(key, "configns:firebase");
    }

    @Override
    public final String getString(String key) {
        return this.remoteConfig.getString(key, "configns:firebase");
    }
}
