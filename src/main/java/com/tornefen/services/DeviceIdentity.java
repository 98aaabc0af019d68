/*
 * Resolves a device identifier once, off the main thread. A background task asks the
 * advertising-id client for the id; any failure there yields null, and the main-thread step then
 * falls back to a random UUID stored in private preferences, so the same fallback id is reused on
 * later runs. The final id is stored in deviceId, idReady is set, each queued listener is notified
 * once and the queue is cleared. Listeners added after that point are not notified, so callers
 * that arrive late must read deviceId when idReady is true.
 */
package com.tornefen.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.badlogic.gdx.utils.Array;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public final class DeviceIdentity {
    public static DeviceIdentity instance;

    public Activity activity;
    public String deviceId;
    private long createdAt;

    /**
     * Listeners waiting for the id; emptied after the single notification.
     */
    public Array<IdListener> listeners;
    public boolean idReady;

    public interface IdListener {
        void onIdReady(final String id);
    }

    public DeviceIdentity(Activity activity, IdListener listener) {
        this.createdAt = 0;
        this.activity = activity;
        this.createdAt = new Date().getTime();
        this.listeners = new Array<IdListener>(new IdListener[]{listener});

        // doInBackground runs on a worker thread and onPostExecute on the main thread, so the
        // preference access and listener calls happen on the main thread.
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                return this.fetchAdvertisingId();
            }

            private String fetchAdvertisingId() {
                AdvertisingIdClient.Info idInfo = null;
                // Any failure here is reported and leaves idInfo null; the second try then hits a
                // NullPointerException on getId, reports it and returns null. For example, missing
                // Play services gives idInfo null, then null as the result and the fallback path
                // below.
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IllegalStateException | IOException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                } catch (Exception e) {
                    FirebaseCrash.log("general fail advertising id");
                    FirebaseCrash.report(e);
                }

                try {
                    return idInfo.getId();
                } catch (Exception e) {
                    FirebaseCrash.log("idInfo.getId();");
                    FirebaseCrash.report(e);
                    return null;
                }
            }

            @Override
            protected final void onPostExecute(Object result) {
                String id = (String) result;
                // Without an advertising id, fall back to a stored random id.
                if (id == null) {
                    SharedPreferences prefs = DeviceIdentity.this.activity.getApplicationContext().getSharedPreferences("UNIQUE_ID_PREFS", Context.MODE_PRIVATE);
                    // Returns the stored id when present, otherwise a new UUID; it is written only
                    // when the key is absent, so the first run stores it and later runs read back
                    // the same value.
                    id = prefs.getString("GUID_KEY", UUID.randomUUID().toString());
                    if (prefs.contains("GUID_KEY") == false) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("GUID_KEY", id);
                        // commit writes synchronously, so the id is on disk before listeners are
                        // told.
                        editor.commit();
                    }
                }

                DeviceIdentity.this.deviceId = id;
                DeviceIdentity.this.idReady = true;
                // Each listener receives the same id; clearing afterwards keeps a later path from
                // notifying them twice.
                for (IdListener listener : DeviceIdentity.this.listeners)
                    listener.onIdReady(DeviceIdentity.this.deviceId);

                DeviceIdentity.this.listeners.clear();
            }
        }.execute(new Void[]{});
    }
}
