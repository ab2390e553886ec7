/*
 * Drives the game loop on the GL thread through App's static state and hooks. onSurfaceCreated
 * marks every surface creation after the first as needing an image reload. onSurfaceChanged sets
 * up pixel-space 2D GL state and calls App.onInit. onDrawFrame then either advances that reload
 * one step per frame behind a rotating indicator, or paces the frame, passes the time step and
 * accelerometer input to App.onRun, and draws. The App calls that touch game state run while
 * holding this renderer's lock.
 */
package com.talbedor.engine;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DefaultRenderer implements GLSurfaceView.Renderer {

	/**
	 * Minimum milliseconds between frames; it is static, so the most recently constructed renderer
	 * sets it for all.
	 */
	private static int TARGET_TIMEDELTA = 0;

	public static boolean firstCreation;

	/**
	 * dropFrame is frames per second; for example 30 gives 1000 / 30 = 33 ms by integer division.
	 */
	public DefaultRenderer(int dropFrame) {
		TARGET_TIMEDELTA = 1000 / dropFrame;
	}

	public void onDrawFrame(GL10 gl) {

		long tick = System.currentTimeMillis();
		// While App.video is set, the frame does nothing at all.
		if (App.video == null) {
		if (App.needsReloadingImages) {
			// The first reload frame shows the indicator, centred and a sixth of the screen width
			// in size unless a custom position is set, then begins the reload and runs its first
			// step.
			if (!App.realoadingImagesIndicatorShowed) {
				App.realoadingImagesIndicatorShowed = true;
				if (!App.useCustomReloadIndicatorPosition)
					App.setIndicatorSizePos(App.screenWidth / 2,
							App.screenHeight / 2, App.screenWidth / 6);
				App.startRotateIndicator();
				synchronized (this) {
					App.reloadImagesBegin();
					App.reloadImagesInSteps(true);
				}
			} else {
				synchronized (this) {

					// Later frames run one more step each; a true result ends the reload, and the
					// check below then stops the indicator so the next frame resumes normal play.
					if (App.reloadImagesInSteps(false)) {
						App.needsReloadingImages = false;
						App.reloadImagesEnd();
					}
					if (!App.needsReloadingImages) {
						App.stopRotateIndicator();
						App.realoadingImagesIndicatorShowed = false;
					}
				}
			}
		} else {
				// The keyboard work must run on the UI thread; the flag is cleared here at once so
				// the runnable is posted only once.
				if (App.hideKeyboard) {
					App.activity.runOnUiThread(new Runnable() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) App.activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager
									.hideSoftInputFromWindow(
											App.editText.getWindowToken(), 0);
							// After click the text edit is empty - check it
							if (App.editText.getText().length() == 0) {
								App.editText.setText("PLAYER");
							}
							// Input is upper-cased and stripped of everything but letters, digits,
							// dots, whitespace and underscores, so "Bob-1!" arrives as "BOB1".
							App.onTextInputEnd(App.editText.getText()
									.toString().toUpperCase()
									.replaceAll("[^a-zA-Z0-9\\.\\s_]", ""));
							App.editText.clearFocus();
							App.viewGroup.removeView(App.editTextGroup);
							App.instance.requestFocus();
						}
					});

					App.hideKeyboard = false;
				}
				long tickTmp = System.currentTimeMillis();
				long timeLeft = tickTmp - App.lastTime;
				// Sleeps out the rest of the interval, one ms short; with a 33 ms target and 20 ms
				// elapsed it sleeps 12 ms.
				if (timeLeft < TARGET_TIMEDELTA) {
					try {
						Thread.sleep(TARGET_TIMEDELTA - timeLeft - 1);

					} catch (Exception e) {

					}
				}
				tickTmp = System.currentTimeMillis();
				// Measured after the sleep and given in seconds, so delta covers the whole frame
				// including the wait.
				float delta = (tickTmp - App.lastTime) / 1000f;
				App.lastTime = tickTmp;
				if (!App.isStopped) {
					synchronized (this) {
						// Each axis is negated and divided by standard gravity, so a reading of
						// 9.80665 arrives as -1.0.
						App.onRun(delta, -App.acceleration[0]
								/ SensorManager.GRAVITY_EARTH,
								-App.acceleration[1]
										/ SensorManager.GRAVITY_EARTH,
								-App.acceleration[2]
										/ SensorManager.GRAVITY_EARTH);
						App.onDraw3D();
						App.onDraw2D();
					}
					if (App.DEBUG_DRAW) {
						App.debugDraw((System.currentTimeMillis() - tick) / 1000F, delta);
					}

				}
			}
		}

	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		if (!App.isStopped) {
			App.screenWidth = w;
			App.screenHeight = h;
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Gives one GL unit per pixel, with the origin at the bottom-left, for 2D drawing.
			gl.glOrthof(0, w, 0, h, -1, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glViewport(0, 0, w, h);
			gl.glScissor(0, 0, w, h);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
					GL10.GL_REPLACE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_DITHER);
			gl.glShadeModel(GL10.GL_SMOOTH);
			if (App.SHOW_LOG) {
				Log.e("TAG", "wys" + w + h);
			}
			App.onInit(w, h, App.activity.getFilesDir().getAbsolutePath());

		}
	}

	/**
	 * firstCreation must be set true before the first surface exists, or even that first creation
	 * requests a reload.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (firstCreation) {
			firstCreation = false;
		} else {
			App.needsReloadingImages = true;
		}
	}
}
