/*
 * Base class for whatever reacts to the store's answers. Subclasses supply the four callbacks. The
 * class keeps the Activity and Handler that ResponseHandler uses to open the buy page and to move
 * callbacks onto the Handler's thread. Both are fixed at construction.
 */
package com.talbedor.engine.inAppBilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Told of the store's answers on the UI thread, through its Handler; starts the store's buy page
 * through its Activity.
 */
public abstract class PurchaseObserver {
    private final Activity mActivity;
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);

    void startBuyPageActivity(PendingIntent pendingIntent) {
        try {
            // If the buy page can't start, the failure is only logged: no callback is made and the
            // exception goes no further.
            mActivity.startIntentSender(pendingIntent.getIntentSender(), null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e("PurchaseObserver", "cannot start the buy page", e);
        }
    }

    void post(Runnable runnable) {
        // Returns at once; the runnable runs later on the Handler's looper thread, not on the
        // caller's.
        mHandler.post(runnable);
    }
}
