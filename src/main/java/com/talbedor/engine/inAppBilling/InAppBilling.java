package com.talbedor.engine.inAppBilling;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.talbedor.engine.App;

/**
 * Class integrating purchases engine with library game. Contains communication with service 
 * providing in-app billing and handles all operations connected with together adequate objects
 */
public class InAppBilling
{
	private static final String TAG = "InAppBilling";
	
	// real InAppBilling object
	private static InAppBilling mInstance = null;
	
	// context of main thread
	private Activity 	mActivity = null;	
    /** The helper object for sending purchase requests to the Android Market. */
    private BillingService mBillingService = null;
    
    private AppPurchaseObserver mAppPurchaseObserver = null;
    
    // listener got in initialize
    // listens about purchase events, such as: succes, restore, success download ...
    private InAppBillingListener mInAppBillingListener = null;
    
    // Used to send message to the UI thread.
    private Handler mHandler = null;
    
    private String mPublicKey;
    
    private boolean mBillingSupported = true;
    
    /**
     * Get singleton instance of inAppBilling object
     * @return singleton instance
     */
    public static InAppBilling getInstance()
    {
    	// Created lazily on first call. Every caller shares this one object, so a second
    	// initialize replaces the listener, handler and service held by the first.
    	if(mInstance == null)
    	{
    		mInstance = new InAppBilling();
    	}
    	
    	return mInstance;
    }
        
    /**
     * Singleton, private default constructor
     */
    private InAppBilling() {}
    
    /**
     * Singleton - avoid creating new object when inherit
     * @param inAppBilling ignored
     */
    private InAppBilling(InAppBilling inAppBilling) {}
    
    /**
     * Allow finalize - deregister AppPurchaseObserver and unbind BillingService
     */
    @Override
    protected void finalize()
    {
    	// Stops the observer from receiving responses before the service it listens to is unbound.
    	// Each step is skipped when initialize never ran.
    	if(mAppPurchaseObserver != null)
        	ResponseHandler.unregister(mAppPurchaseObserver);
        
        if(mBillingService != null)
        	mBillingService.unbind();
        
        mAppPurchaseObserver = null;
    	mHandler = null;
        mBillingService = null;
    }
    
    /**
     * A no-op before initialize. The observer is kept, so onResume can register the same instance
     * again.
     */
    public void onStop()
    {
    	if(mAppPurchaseObserver != null)
    		ResponseHandler.unregister(mAppPurchaseObserver);
    }
    
    public void onResume()
    {
    	if(mAppPurchaseObserver != null)
    		ResponseHandler.register(mAppPurchaseObserver);
    }
    
    /**
     * Interrogate store about posbility of in-app purchases
     * @param activity - context od main thread
     */
    public void initialize(Activity activity, InAppBillingListener listener)
    {
    	// context of main thread
    	mActivity = activity;
    	// listener getting callbacks about purchase events
    	mInAppBillingListener = listener;
    	
    	// Used to send message to the UI thread.
        mHandler = new Handler();

        // Create the service letting the application send requests to and receive results from the
        // store.
		mAppPurchaseObserver = new AppPurchaseObserver(mHandler);
		
        // The service gets its context before the support check below, which is its first request.
        mBillingService = new BillingService();
        mBillingService.setContext(mActivity);
        
		// register responser to be aware of purchase events 
		ResponseHandler.register(mAppPurchaseObserver);
		
		// Reports code 0 with a null item when billing is unavailable. The flag stays true until
		// this point.
		if (!mBillingService.checkBillingSupported()) 
		{
			if(App.SHOW_LOG) System.out.println("STORE nie ma konta");
			if(mInAppBillingListener != null)
				mInAppBillingListener.inAppBillingCallback(0, null);
			mBillingSupported = false;
		} else
		{
			mBillingSupported = true;
		}
    }
    
    /**
     * Order purchase
     * @param productId
     * @param developerPayload
     */
    public void purchaseItem(String productId, String developerPayload)
    {
    	// Before initialize, a purchase is dropped without any callback.
    	if(mBillingService == null) return;
    	// Code 2 carries the product id here. Code 2 from onBillingSupported(false) carries null,
    	// so listeners must accept both.
    	if(!mBillingService.requestPurchase(productId, developerPayload))
		{
			// Show a dialog to inform the user.
			App.showErrorDialog("Error with requestPurchase");
			
			// information for subscribers
			if(null != mInAppBillingListener)
				mInAppBillingListener.inAppBillingCallback(2, productId);
		}
    }
    
    
    public void purchaseRestore()
    {
    	if(mBillingService != null)
    		mBillingService.restoreTransactions();
    }
    
    /**
     * Receiver of messages from store about purchase events 
     */
    private class AppPurchaseObserver extends PurchaseObserver 
	{
		public AppPurchaseObserver(Handler handler) 
		{
			// Reads mActivity from the outer object, so initialize must assign mActivity before
			// constructing this observer.
			super(mActivity, handler);
		}

		@Override
        public void onBillingSupported(boolean supported) 
        {
            if (App.SHOW_LOG) 
            	Log.i(TAG, "supported: " + supported);
            
            // Only a negative answer is forwarded. A positive one is just logged.
            if(!supported && mInAppBillingListener != null)
            	mInAppBillingListener.inAppBillingCallback(2, null);
        }
        
        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) 
        {
            if (App.SHOW_LOG) 
            	Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            
            System.out.println("Inapp state " + purchaseState);
            
            // Only PURCHASED reaches the listener, as code 32. Other states are printed and
            // otherwise ignored.
            if (purchaseState == Consts.PurchaseState.PURCHASED) 
            {
            	if(mInAppBillingListener != null)
            		mInAppBillingListener.inAppBillingCallback(32, itemId);

            }
        }
        
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) 
        {
            if (App.SHOW_LOG)
            	Log.d(TAG, request.mProductId + ": " + responseCode);
            
            if (App.SHOW_LOG)
            	System.out.println("INAPP: onRequestPurchaseResponse" + responseCode);
            
            // RESULT_OK only means the request was accepted. The item is delivered later through
            // onPurchaseStateChange as code 32.
            if (responseCode == Consts.ResponseCode.RESULT_OK) 
            {
                if (App.SHOW_LOG)
                    Log.i(TAG, "purchase was successfully sent to server");
            } 
            else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) 
            {
                if (App.SHOW_LOG)
                    Log.i(TAG, "user canceled purchase");
                
            	// Cancel is code 8. Every other non-OK response falls through to code 4.
            	if(mInAppBillingListener != null)
            		mInAppBillingListener.inAppBillingCallback(8, request.mProductId);
            } 
            else 
            {
                if (App.SHOW_LOG)
                    Log.i(TAG, "purchase failed");
                
            	if(mInAppBillingListener != null)
            		mInAppBillingListener.inAppBillingCallback(4, request.mProductId);
            }
        }
        
        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) 
        {
            // Restore answers with null items: 64 on success, 16 on any other response code.
            if (responseCode == Consts.ResponseCode.RESULT_OK) 
            {
                if (App.SHOW_LOG)
                    Log.d(TAG, "completed RestoreTransactions request");
                
            	if(mInAppBillingListener != null)
            		mInAppBillingListener.inAppBillingCallback(64, null);
            } 
            else 
            {
                if (App.SHOW_LOG) 
                    Log.d(TAG, "RestoreTransactions error: " + responseCode);
            	
            	if(mInAppBillingListener != null)
            		mInAppBillingListener.inAppBillingCallback(16, null);
            }
        }
    }
    
    /**
     * Returns true before initialize, because the field starts true.
     */
    public boolean inAppBillingSupported()
    {
    	return mBillingSupported;
    }

    /**
     * Only stored here. This class never reads the key itself.
     */
    public void setPublicKey(String publicKey)
    {
        mPublicKey = publicKey;
    }
    
    public String getPublicKey()
    {
    	return mPublicKey;
    }
}
