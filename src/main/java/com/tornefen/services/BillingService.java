/*
 * Adapts the game's purchase requests to an in-app billing helper. The constructor starts setup by
 * binding to the store's billing service, and the setup listener sets ready only on success.
 * purchase() refuses until then; otherwise it posts work to the UI thread that claims the helper's
 * single async slot, asks the bound service for a buy intent and launches it under request code
 * 10001, turning each failure into a BillingResult for the purchase listener, which maps it onto
 * the game callback. dispose() unbinds, clears the helper's references and drops billingHelper,
 * which purchase() and its UI-thread runnable both check first.
 */
package com.tornefen.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import com.badlogic.gdx.LifecycleListener;
import com.google.firebase.crash.FirebaseCrash;
import com.me.bubbles.inappbilling.util.BillingHelper;
import com.me.bubbles.inappbilling.util.BillingResult;
import com.me.bubbles.inappbilling.util.Purchase;
import com.me.bubbles.inappbilling.util.SetupServiceConnection;

import java.util.List;
import java.util.UUID;

public final class BillingService implements LifecycleListener, PurchaseService.PurchaseHandler {
    private Activity activity;
    /**
     * Stays false until the setup listener reports success with a live helper; purchase() fails at
     * once while it is false.
     */
    private boolean ready;
    /**
     * Set to null by dispose(); the setup listener, purchase() and the posted runnable all test it
     * before use.
     */
    public BillingHelper billingHelper;

    public BillingService(Activity activity) {
        this.activity = activity;
        this.billingHelper = new BillingHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        BillingHelper setupHelper = this.billingHelper;
        BillingHelper.OnSetupFinishedListener setupListener = new BillingHelper.OnSetupFinishedListener() {
            @Override
            public final void onSetupFinished(BillingResult result) {
                // A failed setup, or a dispose() that ran before setup finished and left
                // billingHelper null, keeps ready false so no purchase is ever started.
                if (!result.isSuccess() || BillingService.this.billingHelper == null) {
                    BillingService.this.ready = false;
                    return;
                }

                BillingService.this.ready = true;
            }
        };
        // Setup is done inline on the helper here: it must not be disposed and must not already
        // have completed setup, or an exception stops construction.
        setupHelper.checkNotDisposed();
        if (setupHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        setupHelper.logDebug("Starting in-app billing setup.");
        // The connection object is handed the setup listener, so the outcome of a successful bind
        // is reported through it rather than from this constructor.
        setupHelper.serviceConnection = new SetupServiceConnection(setupHelper, setupListener);
        // Bind to the Play Store billing service if the device provides it.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to one package makes it explicit, which bindService requires on
        // current Android versions.
        serviceIntent.setPackage("com.android.vending");
        // Binding is attempted only when at least one service matches the intent; an empty or null
        // result means the device has no billing service.
        List<ResolveInfo> services = setupHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            setupHelper.context.bindService(serviceIntent, setupHelper.serviceConnection, Context.BIND_AUTO_CREATE);
            // Recorded so dispose() knows an unbind is needed.
            setupHelper.serviceBound = true;
        } else {
            // The listener is called synchronously with a failure result, so ready is false as
            // soon as the constructor returns.
            setupListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    @Override
    public final void purchase(final PurchaseService.PurchaseItems items, final PurchaseService.PurchaseCallback callback) {
        // Both flags are checked here and again on the UI thread, since dispose() may run between
        // posting and running the runnable.
        if (ready && billingHelper != null) {
            final BillingHelper.OnPurchaseFinishedListener listener = new BillingHelper.OnPurchaseFinishedListener() {
                @Override
                public final void onPurchaseFinished(BillingResult result, Purchase info) {
                    // Built before the success test but used only on the failure path.
                    final PurchaseService.PurchaseError response = new PurchaseService.PurchaseError(result.response, result.message);
                    boolean purchaseFailed = !result.isSuccess() ? true : false;
                    if (purchaseFailed) {
                        // Failures split in two: response -1005 goes to onCancelled, every other
                        // non-success code goes to onFailed with the code and message.
                        if (result.response == -1005)
                            callback.onCancelled();
                        else
                            callback.onFailed(response);
                        return;
                    }

                    // A successful result whose sku differs from the requested productId produces
                    // no callback at all.
                    if (info.sku.equals(items.productId) == false)
                        return;

                    callback.onPurchased();
                }
            };

            // The purchase flow starts an activity, so it runs on the UI thread; purchase() itself
            // returns before any callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (billingHelper == null || !ready) return;

                    // When another helper operation is already in progress the whole body is
                    // skipped, and neither the listener nor the callback is invoked.
                    boolean accepting = Boolean.valueOf(billingHelper.asyncInProgress);
                    // The inner catches handle only intent, remote and null-pointer errors; any
                    // other exception, such as the unexpected response-type error below, reaches
                    // the outer catch, which reports code -1011 and shows a retry toast.
                    try {
                        if (!accepting) {
                            // Launch the purchase UI flow; the listener is notified on completion.
                            String sku = items.productId;

                            BillingHelper helper = billingHelper;
                            Activity act = activity;
                            String sk = sku;
                            String itemType = "inapp";
                            BillingHelper.OnPurchaseFinishedListener iabListener = listener;
                            // A fresh random UUID for every purchase attempt, passed to the
                            // service with the buy-intent request.
                            String extraData = UUID.randomUUID().toString();

                            helper.checkNotDisposed();
                            // A helper whose setup is not done yields -1008, which the listener
                            // turns into onFailed.
                            if (!helper.checkSetupDone("launchPurchaseFlow")) {
                                BillingResult error = new BillingResult(-1008, "setup isn't done");
                                if (iabListener != null) iabListener.onPurchaseFinished(error, null);
                                return;
                            }

                            boolean setupDone;
                            // Claims the helper's single async slot; if it is taken, the conflict
                            // is reported to crash reporting and the attempt fails with -1008.
                            if (helper.asyncInProgress) {
                                FirebaseCrash.report(new IllegalStateException("Can't start async operation (launchPurchaseFlow) because another async operation(" + helper.asyncOperation + ") is in progress."));
                                setupDone = false;
                            } else {
                                // The slot stays claimed on the launch path; each failure path
                                // below releases it with flagEndAsync before reporting.
                                helper.asyncOperation = "launchPurchaseFlow";
                                helper.asyncInProgress = true;
                                helper.logDebug("Starting async operation: " + "launchPurchaseFlow");
                                setupDone = true;
                            }
                            // setupDone here means the async slot was claimed, not that setup
                            // finished.
                            if (Boolean.valueOf(setupDone) != true) {
                                BillingResult error = new BillingResult(-1008, "flagStartAsync");
                                if (iabListener != null) iabListener.onPurchaseFinished(error, null);
                                return;
                            }

                            if (itemType.equals("subs") && !helper.subscriptionsSupported) {
                                BillingResult error = new BillingResult(-1009, "Subscriptions are not available.");
                                if (iabListener != null) iabListener.onPurchaseFinished(error, null);
                                return;
                            }

                            Bundle buyIntentBundle;
                            try {
                                helper.logDebug("Constructing buy intent for " + sk + ", item type: " + itemType);
                                // Asks the bound billing service for a bundle holding a response
                                // code and the buy intent for this sku and item type.
                                buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), sk, itemType, extraData);
                                // The response code may be missing, an Integer or a Long; missing
                                // counts as 0 (success), a Long is narrowed to int, and any other
                                // type throws.
                                Object response = buyIntentBundle.get("RESPONSE_CODE");
                                int responseCode;
                                if (response == null) {
                                    helper.logDebug("Bundle with null response code, assuming OK (known issue)");
                                    responseCode = 0;
                                } else if (response instanceof Integer) {
                                    responseCode = ((Integer) response).intValue();
                                } else if (response instanceof Long) {
                                    responseCode = (int) ((Long) response).longValue();
                                } else {
                                    helper.logError("Unexpected type for bundle response code.");
                                    helper.logError(response.getClass().getName());
                                    throw new RuntimeException("Unexpected type for bundle response code: " + response.getClass().getName());
                                }
                                // Any non-zero code releases the slot and is passed unchanged to
                                // the listener, so the game callback sees the service's own code.
                                if (responseCode != 0) {
                                    helper.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDesc(responseCode));
                                    helper.flagEndAsync();
                                    BillingResult error = new BillingResult(responseCode, "Unable to buy item");
                                    if (iabListener != null) iabListener.onPurchaseFinished(error, null);
                                    return;
                                }

                                PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                                helper.logDebug("Launching buy intent for " + sk + ". Request code: 10001");
                                // The request code and listener are stored on the helper for the
                                // result that comes back to the activity under request code 10001.
                                helper.requestCode = 10001;
                                helper.purchaseListener = iabListener;
                                helper.purchasingItemType = itemType;
                                helper.logDebug("startIntentSenderForResult");
                                // Launches the store's purchase screen with an empty fill-in
                                // intent and all flag arguments zero; the outcome arrives later
                                // through the activity result, not from this call.
                                act.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                                helper.logDebug("after startIntentSenderForResult");
                                return;
                            } catch (IntentSender.SendIntentException e) {
                                helper.logError("SendIntentException while launching purchase flow for sku " + sk);
                                e.printStackTrace();
                                helper.flagEndAsync();
                                BillingResult error = new BillingResult(-1004, "Failed to send intent.");
                                if (iabListener != null) iabListener.onPurchaseFinished(error, null);
                                return;
                            } catch (RemoteException e) {
                                helper.logError("RemoteException while launching purchase flow for sku " + sk);
                                e.printStackTrace();
                                helper.flagEndAsync();
                                BillingResult error = new BillingResult(-1001, "Remote exception while starting purchase flow");
                                if (iabListener != null) iabListener.onPurchaseFinished(error, null);
                                return;
                            } catch (NullPointerException ex) {
                                helper.logError("NullPointerException while launching purchase flow for sku " + sk);
                                ex.printStackTrace();
                                helper.flagEndAsync();
                                BillingResult error = new BillingResult(-1006, "Failed to send intent.");
                                if (iabListener != null) iabListener.onPurchaseFinished(error, null);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Breadcrumbs.leave("buyItem");
                        Breadcrumbs.recordError(e);
                        callback.onFailed(new PurchaseService.PurchaseError(-1011, "AsyncInProgress"));
                        Toast.makeText(activity, "Loading, Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return;
        }

        // Reached only when setup has not succeeded or the service was disposed; the code and
        // message identify that case to the caller.
        callback.onFailed(new PurchaseService.PurchaseError(-696696696, "PURCHASE_SERVICE_NOT_INITIALIZED"));
    }

    /**
     * Pausing and resuming leave the billing connection untouched; it lives until dispose().
     */
    @Override
    public final void pause() {

    }

    @Override
    public final void resume() {

    }

    /**
     * After this, purchase() fails immediately, and any runnable already posted returns early
     * because billingHelper is null.
     */
    @Override
    public final void dispose() {
        if (this.billingHelper != null) {
            BillingHelper helper = this.billingHelper;
            helper.logDebug("Disposing.");
            // Clearing setupDone before unbinding makes later setup checks on this helper fail.
            helper.setupDone = false;
            if (helper.serviceConnection != null) {
                helper.logDebug("Unbinding from service.");
                // Unbinds only when a bind was actually made and the context is still present.
                if (helper.context != null && helper.serviceBound) {
                    helper.context.unbindService(helper.serviceConnection);
                }
            }
            // Marks the helper disposed and drops its context, connection, service and listener
            // references.
            helper.disposed = true;
            helper.context = null;
            helper.serviceConnection = null;
            helper.service = null;
            helper.purchaseListener = null;
        }

        this.billingHelper = null;
    }
}
