/*
 * Client for version 2 of the store's billing service. Each request type is a BillingRequest that
 * fills a Bundle for the remote IMarketBillingService, and requests wait in mPendingRequests until
 * onServiceConnected has the service. The immediate reply goes to the request's responseReceived.
 * The final code arrives later as a broadcast and is matched back to the request by id in
 * mSentRequests. Purchase-state broadcasts are checked against the RSA public key before each
 * order reaches ResponseHandler. setContext must come before any request, and unbind undoes both
 * it and the bind.
 */
package com.talbedor.engine.inAppBilling;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Sends requests to the store's billing service (version 2) and hands its answers to
 * ResponseHandler. A request waits for the connection to the service.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "BillingService";

    private Context mContext;
    private IMarketBillingService mService;
    /**
     * Requests made before the bind completes, drained in order by onServiceConnected.
     */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
    // Sent requests whose final code the store will broadcast, by request id
    private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

    /**
     * Registered in setContext for two actions. A response-code broadcast removes its request from
     * mSentRequests, so each code is delivered once and an unknown id is ignored. Any other
     * broadcast is treated as a purchase-state change.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Consts.ACTION_RESPONSE_CODE.equals(intent.getAction())) {
                BillingRequest request = mSentRequests.remove(
                        intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1));
                if (request != null)
                    request.responseCodeReceived(Consts.ResponseCode.valueOf(
                            intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, -1)));
            } else {
                purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA),
                        intent.getStringExtra(Consts.INAPP_SIGNATURE));
            }
        }
    };

    /**
     * One call to the service. Subclasses give the method name and override only the hooks they
     * need; the others do nothing.
     */
    abstract class BillingRequest {
        private final String mMethod;

        BillingRequest(String method) {
            mMethod = method;
        }

        /** Sends the request, or queues it until the service is bound; false if it cannot bind. */
        boolean runRequest() {
            if (mService != null) {
                run();
                return true;
            }
            // Binding is asynchronous, so the request waits in the queue and runs when
            // onServiceConnected fires.
            if (bindToMarketBillingService()) {
                mPendingRequests.add(this);
                return true;
            }
            return false;
        }

        void run() {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
            // Every request carries the method, API version 2 and this package's name, and
            // addParams then adds the request's own fields.
            request.putInt(Consts.BILLING_REQUEST_API_VERSION, 2);
            request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
            addParams(request);
            try {
                Bundle response = mService.sendBillingRequest(request);
                long requestId = response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, -1);
                // A missing id reads as -1, so only requests the service accepted with an id wait
                // for a response-code broadcast.
                if (requestId >= 0)
                    mSentRequests.put(requestId, this);
                responseReceived(response);
            } catch (RemoteException e) {
                Log.w(TAG, "remote billing service crashed", e);
                // Clearing mService makes the next runRequest bind again and queue, instead of
                // calling the failed binder.
                mService = null;
            }
        }

        void addParams(Bundle request) {
        }

        void responseReceived(Bundle response) {
        }

        void responseCodeReceived(Consts.ResponseCode responseCode) {
        }
    }

    class CheckBillingSupported extends BillingRequest {
        CheckBillingSupported() {
            super("CHECK_BILLING_SUPPORTED");
        }

        @Override
        void responseReceived(Bundle response) {
            // Reports true only for RESULT_OK.
            ResponseHandler.checkBillingSupportedResponse(Consts.ResponseCode.valueOf(
                    response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE))
                    == Consts.ResponseCode.RESULT_OK);
        }
    }

    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        public final String mDeveloperPayload;

        RequestPurchase(String itemId, String developerPayload) {
            super("REQUEST_PURCHASE");
            mProductId = itemId;
            mDeveloperPayload = developerPayload;
        }

        @Override
        void addParams(Bundle request) {
            request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
            if (mDeveloperPayload != null)
                request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
        }

        @Override
        void responseReceived(Bundle response) {
            // The pending intent opens the store's buy page. Without it nothing is shown, and only
            // the later response code reports the outcome.
            PendingIntent buyPage = response.getParcelable(Consts.BILLING_RESPONSE_PURCHASE_INTENT);
            if (buyPage != null)
                ResponseHandler.buyPageIntentResponse(buyPage);
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        RestoreTransactions() {
            super("RESTORE_TRANSACTIONS");
        }

        @Override
        void addParams(Bundle request) {
            // A new random nonce is made for each restore request.
            request.putLong(Consts.BILLING_REQUEST_NONCE, new SecureRandom().nextLong());
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    /**
     * Must run before any request. It sets the context used for binding, for the package name and
     * by unbind, and starts listening for the service's broadcasts.
     */
    public void setContext(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter(Consts.ACTION_RESPONSE_CODE);
        filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
        mContext.registerReceiver(mReceiver, filter);
    }

    private boolean bindToMarketBillingService() {
        // setPackage directs the intent only to the store app's service.
        return mContext.bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION)
                .setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
    }

    public boolean checkBillingSupported() {
        return new CheckBillingSupported().runRequest();
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return new RequestPurchase(productId, developerPayload).runRequest();
    }

    public boolean restoreTransactions() {
        return new RestoreTransactions().runRequest();
    }

    /**
     * Call only after a bind, because unbindService rejects a connection that is not bound, and
     * unregisterReceiver needs setContext to have run.
     */
    public void unbind() {
        mContext.unregisterReceiver(mReceiver);
        mContext.unbindService(this);
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IMarketBillingService.Stub.asInterface(service);
        // Runs queued requests in order. If one fails remotely, run clears mService and the loop
        // stops, leaving the rest queued.
        while (mService != null && !mPendingRequests.isEmpty())
            mPendingRequests.remove().run();
    }

    public void onServiceDisconnected(ComponentName name) {
        // Later requests will bind again and queue until the service reconnects.
        mService = null;
    }

    /** Hands each order on, only when the data verifies against the public key. */
    private void purchaseStateChanged(String signedData, String signature) {
        if (!verify(signedData, signature)) {
            Log.w(TAG, "purchase data does not verify");
            return;
        }
        try {
            // The signed data is a JSON object whose orders array holds one entry per purchase. An
            // absent array means no orders are passed on.
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                // A missing required field throws and stops the remaining orders; developerPayload
                // is optional and comes through as null when absent.
                ResponseHandler.purchaseResponse(
                        Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
                        order.getString("productId"), order.getLong("purchaseTime"),
                        order.optString("developerPayload", null));
            }
        } catch (JSONException e) {
            Log.e(TAG, "malformed purchase data", e);
        }
    }

    /**
     * Decodes the Base64 X.509 public key from InAppBilling and checks the Base64 SHA1withRSA
     * signature over the UTF-8 bytes of the data. Any failure, including a null argument, bad
     * Base64 or an unusable key, returns false, so the data is dropped.
     */
    private static boolean verify(String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                    Base64.decode(InAppBilling.getInstance().getPublicKey(), Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
