package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.PrivateKey;
import java.security.Signature;

/**
 * Stand-in for the store's in-app billing service (version 2). It answers unpaid: billing
 * supported, a purchase accepted with a buy page and then cancelled as checkout ends unpaid, a
 * restore done with no orders. Only a test's own call to setPaid makes a purchase end paid, its
 * order signed with the test's key.
 */
public class MarketBillingServiceStandIn extends IMarketBillingService.Stub {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long nextRequestId = 1;
    private int supportedCode = 0, purchaseCode = 1, restoreCode = 0;
    private PrivateKey orderKey;

    public MarketBillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** Response codes for billing support, a purchase's end and a restore's end. */
    public void setCodes(int supported, int purchase, int restore) {
        supportedCode = supported;
        purchaseCode = purchase;
        restoreCode = restore;
    }

    /** A test's own call: purchases end paid, their orders signed with the key. */
    public void setPaid(PrivateKey key) {
        purchaseCode = 0;
        orderKey = key;
    }

    public Bundle sendBillingRequest(Bundle request) {
        Bundle response = new Bundle();
        String method = request.getString("BILLING_REQUEST");
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            response.putInt("RESPONSE_CODE", supportedCode);
            return response;
        }
        long requestId = nextRequestId++;
        response.putInt("RESPONSE_CODE", 0);
        response.putLong("REQUEST_ID", requestId);
        if ("REQUEST_PURCHASE".equals(method)) {
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            broadcastCode(requestId, purchaseCode);
            if (purchaseCode == 0 && orderKey != null)
                broadcastOrder(request.getString("ITEM_ID"), request.getString("DEVELOPER_PAYLOAD"));
        } else {
            // Every request other than a support check or a purchase, whatever its method, is
            // answered with the restore code.
            broadcastCode(requestId, restoreCode);
        }
        return response;
    }

    private void broadcastCode(long requestId, int code) {
        broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", requestId).putExtra("response_code", code));
    }

    private void broadcastOrder(String itemId, String payload) {
        String data = "{\"orders\":[{\"productId\":\"" + itemId + "\",\"purchaseState\":0,"
                + "\"purchaseTime\":" + System.currentTimeMillis()
                + (payload == null ? "" : ",\"developerPayload\":\"" + payload + "\"") + "}]}";
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(orderKey);
            signer.update(data.getBytes("UTF-8"));
            broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", data)
                    .putExtra("inapp_signature", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void broadcast(final Intent intent) {
        handler.post(new Runnable() {
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
