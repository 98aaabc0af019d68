package com.bubbles.main;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.games.bubble.beaver.shooter.GameHub;
import com.google.firebase.crash.FirebaseCrash;
import com.tornefen.services.ActivityHolder;
import com.tornefen.services.AppInfo;
import com.tornefen.services.BillingService;
import com.tornefen.services.Breadcrumbs;
import com.tornefen.services.CacheDurations;
import com.tornefen.services.DeviceIdentity;
import com.tornefen.services.DeviceInfo;
import com.tornefen.services.FirebaseTokenProvider;
import com.tornefen.services.LoopingSound;
import com.tornefen.services.MusicService;
import com.tornefen.services.PauseService;
import com.tornefen.services.PurchaseService;
import com.tornefen.services.RemoteConfigService;
import com.tornefen.services.Settings;
import com.tornefen.services.TimedTaskScheduler;
import com.tornefen.services.TokenService;

/**
 * The launcher: hands the Android services to their holders and starts the game. The buy
 * intent's result comes back here and goes to the billing helper.
 */
public class GameActivity extends AndroidApplication {
    private BillingService billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Breadcrumbs.logger = new Breadcrumbs.Logger() {
            @Override
            public void log(String message) {
                FirebaseCrash.log(message);
            }

            @Override
            public void logError(Throwable e) {
                FirebaseCrash.report(e);
            }
        };
        // RemoteConfigService reads DeviceInfo.isDebug, so the provider comes first; flush fetches.
        DeviceInfo.provider = new AppInfo();
        Settings.setHandler(new RemoteConfigService(this));
        Settings.flush();
        TokenService.tokenProvider = new FirebaseTokenProvider();
        CacheDurations.setListener(new ActivityHolder(this));
        DeviceIdentity.instance = new DeviceIdentity(this, new DeviceIdentity.IdListener() {
            @Override
            public void onIdReady(String id) {
                Breadcrumbs.leave("device id " + id);
            }
        });
        billing = new BillingService(this);
        PurchaseService.instance = billing;
        TimedTaskScheduler scheduler = new TimedTaskScheduler();
        PauseService.pauseHandler = scheduler;

        initialize(new GameHub(), new AndroidApplicationConfiguration());
        // Back goes to the screens' handlers and no longer finishes the activity.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // LoopingSound takes the audio backend that initialize has just made.
        MusicService.musicLooper = new LoopingSound();
        addLifecycleListener(scheduler);
        addLifecycleListener(billing);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After dispose the helper is gone and the result goes to libGDX like any other.
        if (billing.billingHelper == null || !billing.billingHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
