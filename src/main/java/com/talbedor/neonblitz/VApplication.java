/*
 * Sets the engine's static App flags and IDs once per process in Application.onCreate. Android
 * runs this before any activity, so Start and the engine find these values already set.
 */
package com.talbedor.neonblitz;

import android.app.Application;

import com.talbedor.engine.App;

public class VApplication extends Application 
{
    @Override
    public void onCreate() 
    {
        super.onCreate();
        
        App.GOOGLE_PURCHASE 			= true;
        App.USE_FACEBOOK				= true;
        App.FACEBOOK_APID 				= "YOUR_FACEBOOK_APP_ID";
        App.ANALYTICS_ID 				= "UA-XXXXXXXX-X";
        App.SUPPORT_MULTITOUCH			= false;
        App.USE_FLURRY_ADS				= true;
        App.USE_5_VTH_FILES				= true;
        App.isXperiaPlayKeyboardSupported = false;
     App.customIndicator             = true;
    }
}
