package com.me.bubbles.inappbilling.util;

/**
 * A purchase whose signature checked out: the product id bought.
 */
public final class Purchase {
    public final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}
