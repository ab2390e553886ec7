/*
 * Routes each answer from the billing side to whichever PurchaseObserver is registered at that
 * moment. The observer is held in one static field guarded by the class lock. Answers that arrive
 * with no observer registered are dropped. Callbacks are posted to the observer's Handler, except
 * the buy page intent, which starts directly on the calling thread.
 */
package com.talbedor.engine.inAppBilling;

import android.app.PendingIntent;

/** Holds the registered observer and hands it each answer from the store. */
public class ResponseHandler {
    private static PurchaseObserver sPurchaseObserver;

    /**
     * Replaces any earlier observer, so only one can be registered at a time.
     */
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        // Clears the field only when this same observer is still registered, so a late unregister
        // from an older observer can't remove a newer one.
        if (sPurchaseObserver == observer)
            sPurchaseObserver = null;
    }

    static synchronized void checkBillingSupportedResponse(final boolean supported) {
        // The copy is taken under the lock, so the posted runnable calls this observer even if
        // another one registers before it runs.
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null)
            observer.post(new Runnable() {
                public void run() {
                    observer.onBillingSupported(supported);
                }
            });
    }

    static synchronized void buyPageIntentResponse(PendingIntent pendingIntent) {
        if (sPurchaseObserver != null)
            sPurchaseObserver.startBuyPageActivity(pendingIntent);
    }

    static synchronized void purchaseResponse(final Consts.PurchaseState state, final String itemId,
            final long purchaseTime, final String developerPayload) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null)
            observer.post(new Runnable() {
                public void run() {
                    // The quantity is always passed as 1 here.
                    observer.onPurchaseStateChange(state, itemId, 1, purchaseTime, developerPayload);
                }
            });
    }

    static synchronized void responseCodeReceived(final BillingService.RequestPurchase request,
            final Consts.ResponseCode code) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null)
            observer.post(new Runnable() {
                public void run() {
                    observer.onRequestPurchaseResponse(request, code);
                }
            });
    }

    static synchronized void responseCodeReceived(final BillingService.RestoreTransactions request,
            final Consts.ResponseCode code) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null)
            observer.post(new Runnable() {
                public void run() {
                    observer.onRestoreTransactionsResponse(request, code);
                }
            });
    }
}
