/*
 * Receives each billing outcome as one int code plus an item id or null.
 */
package com.talbedor.engine.inAppBilling;

/** Told of purchase events: 0, 2, 4, 8, 16, 32 or 64, with the item where there is one. */
public interface InAppBillingListener {
    void inAppBillingCallback(int code, String itemId);
}
