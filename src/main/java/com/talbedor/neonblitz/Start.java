/*
 * Loads the NeonBlitz native library when the class is first used. On creation it locks
 * orientation on older devices and starts the game once the inherited download flag is set.
 * Starting the game gives the billing singleton its public key, then binds an App view driven by a
 * 60 fps renderer.
 */
package com.talbedor.neonblitz;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.tqm.tqpsmart.TQPSmartApplication;
import com.talbedor.engine.App;
import com.talbedor.engine.DefaultActivity;
import com.talbedor.engine.DefaultRenderer;
import com.talbedor.engine.inAppBilling.InAppBilling;

public class Start extends DefaultActivity 
{
	static
	{
		System.loadLibrary("NeonBlitz");
		System.out.println("NeonBlitz library loaded");
	}
	
	private static final int TARGET_FPS 		= 60;
	private static final String LIBRARY_NAME	= "NeonBlitz";	
	
	TQPSmartApplication tqp;
	
	@Override
	public void onCreate(Bundle savedInstance)
	{
		// Requested before super.onCreate, so the portrait setting is already in place while the
		// base activity sets itself up on versions older than Gingerbread.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstance);
		
		if(downloadCompleted)
			startGame();
	}
	
	@Override
	public void startGame()
	{
		super.startGame();
		
		// The key is set on the singleton before the App is built, ahead of any App code that may
		// start billing.
		InAppBilling.getInstance().setPublicKey(App.BASE64_PUBLIC_KEY);
		
		DefaultRenderer renderer 	= new DefaultRenderer(TARGET_FPS);
		App app				 	= new App(this, renderer, true);
		app.setId(1);
		
		App.isBackLeftForSystem = false;
		App.isMenuLeftForSystem = false;
		
		App.flurryUse	= true;

		App.flurryId = "YOUR_FLURRY_API_KEY";

		// Bind App's view to the activity 
		setContentView(app);
		
		App.getCurrentDateTime();
		App.flurryAction(true);
	}

	@Override
	public XAPKFile[] getXAPKFilesData() 
	{
		XAPKFile[] data = 
			{
				new XAPKFile(
						true,
						103,
						34153700L),
				new XAPKFile(
						false,
						0,
						0L)
			};

		// With USE_5_VTH_FILES set, as VApplication sets it, the two-entry table is dropped and
		// null is returned.
		if (App.USE_5_VTH_FILES) {
			data = null;
		}
		

		return data;
	}
}
