package com.me.bubbles.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * State of an in-app billing (API 3) session with the Play billing service. BillingService runs
 * setup, the purchase flow and dispose on these fields; the buy intent's result comes back here.
 */
public final class BillingHelper {
    public Context context;
    public boolean setupDone;
    public boolean serviceBound;
    public boolean asyncInProgress;
    public String asyncOperation = "";
    public boolean subscriptionsSupported;
    public boolean disposed;
    public ServiceConnection serviceConnection;
    public IInAppBillingService service;
    public int requestCode;
    public OnPurchaseFinishedListener purchaseListener;
    public String purchasingItemType;
    private final String publicKeyBase64;

    public BillingHelper(Context context, String publicKeyBase64) {
        this.context = context.getApplicationContext();
        this.publicKeyBase64 = publicKeyBase64;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
    }

    public boolean checkSetupDone(String operation) {
        if (!setupDone) logError("Illegal state for operation (" + operation + "): billing is not set up.");
        return setupDone;
    }

    public void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Takes the buy intent's result and returns true when it answers the purchase's request. The
     * item counts as bought only when the public key verifies the purchase data's signature.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || !checkSetupDone("handleActivityResult")) return false;

        flagEndAsync();
        BillingResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new BillingResult(-1002, "Null data in billing result.");
        } else {
            // A missing response code counts as OK, as for the buy intent.
            Object code = data.getExtras() == null ? null : data.getExtras().get("RESPONSE_CODE");
            int response = code == null ? 0 : ((Number) code).intValue();
            if (resultCode == Activity.RESULT_OK && response == 0) {
                purchase = checkPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = purchase != null ? new BillingResult(0, "Success.") : new BillingResult(-1003, "Signature verification failed.");
            } else if (resultCode == Activity.RESULT_OK) {
                result = new BillingResult(response, "Problem purchasing item: " + getResponseDesc(response));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new BillingResult(-1005, "User canceled.");
            } else {
                result = new BillingResult(-1006, "Unknown purchase response.");
            }
        }
        if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * The purchase when the data's SHA1withRSA signature verifies against the public key, else
     * null (no data, no signature, a key that doesn't decode, or a signature that doesn't match).
     */
    private Purchase checkPurchase(String purchaseData, String signature) {
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT))));
            check.update(purchaseData.getBytes("UTF-8"));
            if (check.verify(Base64.decode(signature, Base64.DEFAULT)))
                return new Purchase(new JSONObject(purchaseData).getString("productId"));
        } catch (Exception e) {
            logError("Purchase check failed: " + e);
        }
        return null;
    }

    public void logDebug(String message) {
        Log.d("BillingHelper", message);
    }

    public void logError(String message) {
        Log.e("BillingHelper", "In-app billing error: " + message);
    }

    /**
     * The billing service's response codes 0 to 8 by name, as "code:NAME".
     */
    public static String getResponseDesc(int code) {
        String[] names = {"OK", "USER_CANCELED", "SERVICE_UNAVAILABLE", "BILLING_UNAVAILABLE", "ITEM_UNAVAILABLE", "DEVELOPER_ERROR", "ERROR", "ITEM_ALREADY_OWNED", "ITEM_NOT_OWNED"};
        return code + ":" + (code >= 0 && code < names.length ? names[code] : "UNKNOWN");
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }
}
