/*
 * Hosts the game's GL surface and links Android to the native game. The constructor stores the
 * activity and itself in static fields, sets the renderer, registers the accelerometer and, when
 * enabled, the controller and billing, then lists the asset files for the native side. Key, touch,
 * sensor and billing events pass straight into the native methods. The static helpers post their
 * view work through runOnUiThread, so they can be called from the renderer's thread. Most state is
 * static and shared with DefaultActivity, DefaultRenderer and the dialog classes, and building a
 * second App replaces instance and activity.
 */
package com.talbedor.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talbedor.engine.inAppBilling.InAppBilling;
import com.talbedor.engine.inAppBilling.InAppBillingListener;
import com.talbedor.neonblitz.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The game's view: hosts the GL renderer, passes input to the native game and shows the dialogs,
 * the text input and the reload indicator that the game asks for.
 */
public class App extends GLSurfaceView implements SensorEventListener, InAppBillingListener {

	// Flags and settings, set by the application before the game starts.
	public static boolean GOOGLE_PURCHASE, USE_FACEBOOK, SUPPORT_MULTITOUCH, USE_FLURRY_ADS,
			USE_5_VTH_FILES, isXperiaPlayKeyboardSupported, customIndicator, isBackLeftForSystem,
			isMenuLeftForSystem, flurryUse, USE_MOGA_CONTROLLER, USE_TEQUILA_PLANET,
			USE_ONLY_MEDIAPLAYER, SHOW_LOG, DEBUG_DRAW;
	public static String FACEBOOK_APID, ANALYTICS_ID, flurryId;
	public static String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * Set by the constructor, and every static helper dereferences it, so none of them may run
	 * before an App is built.
	 */
	public static Activity activity;
	/**
	 * The latest App built. DefaultActivity forwards onPause and onResume to it, and
	 * ExitYesListener unregisters it from the sensors.
	 */
	public static App instance;
	public static int screenWidth, screenHeight;
	public static MediaPlayer video;
	public static View tapjoyAdView;
	public static MogaControllerListener mogaController;
	public static SensorManager sensorManager;
	/**
	 * isAlertShown stops showExitDialog from stacking a second exit dialog, and ExitNoListener
	 * clears it. hideKeyboard is raised when the text field's Done action fires.
	 */
	public static boolean isVolumeChanging, isAlertShown, needsReloadingImages,
			realoadingImagesIndicatorShowed, useCustomReloadIndicatorPosition, hideKeyboard,
			isStopped;
	/**
	 * The field made by showTextInput, replaced by a new one on each call.
	 */
	public static EditText editText;
	public static ViewGroup editTextGroup, viewGroup;
	/**
	 * Frame timing base in System.currentTimeMillis milliseconds, reset by the constructor and by
	 * DefaultActivity.onResume.
	 */
	public static long lastTime;
	/**
	 * Latest accelerometer x, y and z, copied in by onSensorChanged. It stays all zero when the
	 * accelerometer was not registered.
	 */
	public static float[] acceleration = new float[3];
	// The files at the root of the assets, with their sizes in bytes.
	public static int filesNumber;
	public static String[] filesNames;
	public static long[] filesSize;
	// Date and time kept by getCurrentDateTime for the game.
	public static String currentDateTime;

	/**
	 * The indicator layout, inflated lazily by indicator(). The constructor resets it, so a new
	 * App inflates a fresh one into its own parent.
	 */
	private static View indicatorLayout;

	/**
	 * activity and instance are set first because listAssets can call showErrorDialog, which needs
	 * activity. GLSurfaceView needs setRenderer called exactly once, before the view is attached.
	 */
	public App(Activity activity, Renderer renderer, boolean useAccelerometer) {
		super(activity);
		App.activity = activity;
		instance = this;
		DefaultRenderer.firstCreation = true;
		lastTime = System.currentTimeMillis();
		setRenderer(renderer);
		// Being focusable in touch mode and holding focus lets the view receive the key events
		// that onKeyDown and onKeyUp pass to the native game.
		setFocusableInTouchMode(true);
		requestFocus();
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Updates arrive in onSensorChanged at SENSOR_DELAY_GAME. Without this flag, acceleration
		// stays at zero.
		if (useAccelerometer)
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
		if (USE_MOGA_CONTROLLER)
			mogaController = new MogaControllerListener(activity);
		listAssets(activity.getAssets());
		indicatorLayout = null;
		if (GOOGLE_PURCHASE)
			InAppBilling.getInstance().initialize(activity, this);
	}

	/**
	 * Fills filesNames and filesSize with the root asset entries that open as files, kept in the
	 * same order. Each size is the sum of skip results taken in 1 MiB steps until skip returns 0.
	 * For example, a 2.5 MiB file gives 1048576 + 1048576 + 524288. Entries that fail to open,
	 * such as folders, are left out, so filesNumber counts only files.
	 */
	private static void listAssets(AssetManager assets) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Long> sizes = new ArrayList<Long>();
		try {
			for (String name : assets.list("")) {
				try {
					InputStream in = assets.open(name);
					long size = 0, skipped;
					while ((skipped = in.skip(1 << 20)) > 0)
						size += skipped;
					in.close();
					names.add(name);
					sizes.add(size);
				} catch (IOException e) {
					// a folder, not a file
				}
			}
		} catch (IOException e) {
			// When the listing itself fails, names is empty and the arrays below come out with
			// length 0.
			showErrorDialog("Cannot list the assets");
		}
		filesNumber = names.size();
		filesNames = names.toArray(new String[filesNumber]);
		filesSize = new long[filesNumber];
		for (int i = 0; i < filesNumber; i++)
			filesSize[i] = sizes.get(i);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The parent is where the indicator and the text field are added. It is known only once
		// the view is attached, so those helpers depend on this having run.
		viewGroup = (ViewGroup) getParent();
	}

	/**
	 * Opens the link in whatever app handles ACTION_VIEW for it. RateListener uses this for the
	 * rate button.
	 */
	public static void openUrl(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Posts the dialog to the UI thread, so callers on any thread, such as the sound loaders or
	 * listAssets, can report errors. OK only closes it.
	 */
	public static void showErrorDialog(final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setMessage(message)
						.setPositiveButton("OK", null).show();
			}
		});
	}

	/**
	 * Starts or ends a session under flurryId, and does nothing unless flurryUse is set.
	 * ExitYesListener ends the session on exit.
	 */
	public static void flurryAction(boolean start) {
		if (!flurryUse)
			return;
		if (start)
			FlurryAgent.onStartSession(activity, flurryId);
		else
			FlurryAgent.onEndSession(activity);
	}

	public static String getCurrentDateTime() {
		// Uses the default locale and time zone with a 24-hour clock, and also keeps the result in
		// currentDateTime.
		currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return currentDateTime;
	}

	/**
	 * Returns the image inside the indicator layout, inflating the layout on first use. Passing
	 * false to inflate uses viewGroup only for layout parameters, so the explicit addView adds the
	 * layout exactly once. It must run on the UI thread, after onAttachedToWindow has set
	 * viewGroup.
	 */
	private static View indicator() {
		if (indicatorLayout == null) {
			indicatorLayout = activity.getLayoutInflater().inflate(R.layout.indicator, viewGroup,
					false);
			viewGroup.addView(indicatorLayout);
		}
		return indicatorLayout.findViewById(R.id.indi);
	}

	/** Places the indicator's image, size by size, centred on x, y. */
	public static void setIndicatorSizePos(final int x, final int y, final int size) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// For example, x 400, y 240 and size 64 give margins 368 and 208, which centres
				// the 64-pixel square on the point.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
				params.leftMargin = x - size / 2;
				params.topMargin = y - size / 2;
				indicator().setLayoutParams(params);
			}
		});
	}

	public static void startRotateIndicator() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// indicator() is called first so that indicatorLayout exists before its visibility
				// is set.
				View image = indicator();
				indicatorLayout.setVisibility(VISIBLE);
				image.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_center));
			}
		});
	}

	public static void stopRotateIndicator() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				indicator().clearAnimation();
				// GONE, unlike INVISIBLE, also takes the layout out of measuring.
				indicatorLayout.setVisibility(GONE);
			}
		});
	}

	/**
	 * The flag is set on the calling thread before the dialog is posted, so a second call made
	 * before the first dialog appears is also ignored.
	 */
	public static void showExitDialog() {
		if (isAlertShown)
			return;
		isAlertShown = true;
		activity.runOnUiThread(new ExitDialog());
	}

	public static void showRateDialog(String title, String body, String rate,
			String remindLater, String noThanks, String url) {
		// NoThanksListener writes dontShowAgain, and once it is true no further rate dialog is
		// built. The editor is handed to the dialog so it can set that flag.
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		if (preferences.getBoolean("dontShowAgain", false))
			return;
		activity.runOnUiThread(new RateDialog(title, body, rate, remindLater, noThanks, url,
				preferences.edit()));
	}

	/** Shows a field with the text over the game; its Done action ends the input. */
	public static void showTextInput(final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A new field is built on every call and added to viewGroup. SHOW_FORCED keeps the
				// keyboard up until it is hidden explicitly.
				editText = new EditText(activity);
				editText.setSingleLine();
				editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Only raises hideKeyboard, and nothing here removes the field or reads
						// its text. Returning true consumes the action, so the input method does
						// not handle Done itself.
						hideKeyboard = true;
						return true;
					}
				});
				editTextGroup = new LinearLayout(activity);
				editTextGroup.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				editText.setText(text);
				viewGroup.addView(editTextGroup);
				editText.requestFocus();
				((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys the game takes are consumed. Back and menu, when left for the system, fall through
		// to the default handling.
		return key(keyCode, event, true) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return key(keyCode, event, false) || super.onKeyUp(keyCode, event);
	}

	private boolean key(int keyCode, KeyEvent event, boolean down) {
		if ((keyCode == KeyEvent.KEYCODE_BACK && isBackLeftForSystem)
				|| (keyCode == KeyEvent.KEYCODE_MENU && isMenuLeftForSystem))
			return false;
		// repeat is true for auto-repeated key-downs, where getRepeatCount is above 0.
		onKey(keyCode, event.getUnicodeChar(), down, event.getRepeatCount() > 0);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without multitouch, only the first pointer is sent. Every pointer gets the same masked
		// action, so on a pointer-down or pointer-up the game sees that action on all pointers,
		// not only on the one that changed.
		int pointers = SUPPORT_MULTITOUCH ? event.getPointerCount() : 1;
		for (int i = 0; i < pointers; i++)
			onTouch(event.getActionMasked(), event.getPointerId(i), event.getX(i), event.getY(i));
		// Always consumes the event, so the later events of the gesture keep arriving here.
		return true;
	}

	public void onSensorChanged(SensorEvent event) {
		// Copies x, y and z out because the system may reuse event.values after the callback.
		System.arraycopy(event.values, 0, acceleration, 0, 3);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void inAppBillingCallback(int code, String itemId) {
		// Billing results reach the native game here, on whatever thread InAppBilling calls back
		// on.
		onInAppBilling(code, itemId);
	}

	// The game, in the native library.
	public static native void onInit(int width, int height, String filesDir);

	public static native void onRun(float delta, float accelerationX, float accelerationY,
			float accelerationZ);

	public static native void onDraw3D();

	public static native void onDraw2D();

	public static native void debugDraw(float duration, float delta);

	public static native void reloadImagesBegin();

	public static native boolean reloadImagesInSteps(boolean first);

	public static native void reloadImagesEnd();

	public static native void onKey(int keyCode, int unicodeChar, boolean down, boolean repeat);

	public static native void onAnalogUpdate(float x, float y, boolean leftStick);

	public static native void onTouch(int action, int pointerId, float x, float y);

	public static native void onTextInputEnd(String text);

	public static native void onExit();

	public static native void onInAppBilling(int code, String itemId);
}
