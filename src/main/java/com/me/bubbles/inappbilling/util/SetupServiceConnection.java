/*
 * Finishes billing setup when the service binds. onServiceConnected stores the service in the
 * helper and asks whether API 3 supports one-time items, then subscriptions. It sets setupDone
 * only when the first check passes and both calls return, and reports one result to the listener.
 * onServiceDisconnected drops the service.
 */
package com.me.bubbles.inappbilling.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the helper's setup once the Play billing service is bound: billing API 3 must be
 * supported for one-time items; subscription support is noted.
 */
public final class SetupServiceConnection implements ServiceConnection {
    private final BillingHelper helper;
    private final BillingHelper.OnSetupFinishedListener listener;

    public SetupServiceConnection(BillingHelper helper, BillingHelper.OnSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A helper disposed before the bind completes gets no service, and the listener hears
        // nothing.
        if (helper.disposed) return;

        helper.logDebug("Billing service connected.");
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        String packageName = helper.context.getPackageName();
        try {
            // Any non-zero answer fails setup, and setupDone stays false, so checkSetupDone turns
            // away later operations such as handleActivityResult.
            int response = helper.service.isBillingSupported(3, packageName, "inapp");
            if (response != 0) {
                helper.subscriptionsSupported = false;
                listener.onSetupFinished(new BillingResult(response, "Billing API 3 is not supported: " + BillingHelper.getResponseDesc(response)));
                return;
            }
            // Subscription support is only noted: a non-zero answer here still finishes setup
            // successfully.
            helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
            helper.setupDone = true;
        } catch (RemoteException e) {
            // If either call throws, setupDone has not yet been set; -1001 is the helper's own
            // code for this.
            listener.onSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
            return;
        }
        listener.onSetupFinished(new BillingResult(0, "Setup successful."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.logDebug("Billing service disconnected.");
        // Only the service is dropped; setupDone and subscriptionsSupported keep their values.
        helper.service = null;
    }
}
