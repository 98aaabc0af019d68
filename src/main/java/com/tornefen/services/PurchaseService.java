package com.tornefen.services;

/**
 * Holds the platform's purchase handler; Impl answers when no platform handler is set.
 */
public final class PurchaseService {
    public static PurchaseHandler instance;

    public interface PurchaseHandler {
        void purchase(PurchaseItems items, PurchaseCallback callback);
    }

    public interface PurchaseCallback {
        void onPurchased();

        void onFailed(PurchaseError error);

        void onCancelled();
    }

    public enum PurchaseItems {
        FREE_ADS("free_ads");

        /**
         * The store's product id, also the preference key that records the purchase.
         */
        public final String productId;

        PurchaseItems(String productId) {
            this.productId = productId;
        }
    }

    public static final class PurchaseError {
        public final int code;
        public final String message;

        public PurchaseError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * No store here: every purchase fails as billing unavailable (code 3), so nothing is bought.
     */
    public static final class Impl implements PurchaseHandler {
        @Override
        public void purchase(PurchaseItems items, PurchaseCallback callback) {
            com.badlogic.gdx.Gdx.app.log("PURCHASE", "no store, not bought: " + items.productId);
            callback.onFailed(new PurchaseError(3, "Billing service unavailable on device."));
        }
    }
}
