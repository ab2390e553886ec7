package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the store's billing interface (version 2) with its Stub; in-process only: a binder
 * that is not a local Stub gives no service.
 */
public interface IMarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMarketBillingService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            // A binder that is not local gives null here, whereas the generated AIDL Stub wraps it
            // in a Proxy.
            return local instanceof IMarketBillingService ? (IMarketBillingService) local : null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
