package com.me.bubbles.inappbilling.util;

/**
 * The outcome of a billing step: the billing service's response code (0 is OK) or one of the
 * helper's own negative codes, with a message.
 */
public final class BillingResult {
    public final int response;
    public final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
