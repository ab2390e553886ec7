/*
 * Bridges a MOGA controller to App. The constructor gets the controller, registers this object as
 * its listener and starts it. After that, buttons go to App.onKey and stick motion goes to
 * App.onAnalogUpdate, while connection and battery changes only reach console logs. pause, resume
 * and exit pass the matching lifecycle calls on to the controller.
 */
package com.talbedor.engine;

import static android.view.MotionEvent.AXIS_RZ;
import static android.view.MotionEvent.AXIS_X;
import static android.view.MotionEvent.AXIS_Y;
import static android.view.MotionEvent.AXIS_Z;

import android.content.Context;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

public class MogaControllerListener implements ControllerListener {

	/**
	 * The field is static, so constructing a second listener replaces the controller that pause,
	 * resume and exit act on for every instance.
	 */
	private static Controller mogaController = null;

	public MogaControllerListener(Context context) {
		mogaController = Controller.getInstance(context);
		mogaController.init();
		mogaController.setListener(this, null);
		mogaController.onResume();
		System.out.println("MOGA Initialized");
	}

	@Override
	public void onKeyEvent(KeyEvent event) {
		System.out.println("MOGA keyEvent");
		// Key codes 98 and 99 are passed on raised by one, so 98 becomes 99 and 99 becomes 100;
		// every other code passes unchanged.
		boolean isXY = event.getKeyCode() == 98 || event.getKeyCode() == 99;
		// Only down and up actions reach App; any other action is ignored.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			App.onKey(isXY ? event.getKeyCode() + 1 : event.getKeyCode(), -1,
					true, false);
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			App.onKey(isXY ? event.getKeyCode() + 1 : event.getKeyCode(), -1,
					false, false);
		}

	}

	@Override
	public void onMotionEvent(MotionEvent event) {
		System.out.println("MOGA MotionEvent");
		// Axes are read from the controller, not the event. X and Y go with true, Z and RZ with
		// false.
		App.onAnalogUpdate(mogaController.getAxisValue(AXIS_X),
				mogaController.getAxisValue(AXIS_Y), true);
		App.onAnalogUpdate(mogaController.getAxisValue(AXIS_Z),
				mogaController.getAxisValue(AXIS_RZ), false);
	}

	@Override
	public void onStateEvent(StateEvent state) {
		System.out.println("MOGA STATE CHANGED: " + state.getAction());

		// Only connection and low-power states are handled, and both only log.
		switch (state.getState()) {
		case StateEvent.STATE_CONNECTION:
			switch (state.getAction()) {
			case StateEvent.ACTION_CONNECTED:
				System.out.println("MOGA CONNECTED");
				break;
			case StateEvent.ACTION_CONNECTING:
				System.out.println("MOGA CONNECTING");
				break;
			case StateEvent.ACTION_DISCONNECTED:
				System.out.println("MOGA DISCONNECTED");
				break;
			}
			break;
		case StateEvent.STATE_POWER_LOW:
			if (state.getAction() == StateEvent.ACTION_TRUE) {
				System.out.println("MOGA POWER_LOW");
			} else {
				System.out.println("MOGA POWER_HIGH");
			}
			break;
		}
	}

	public void pause() {
		System.out.println("MOGA PAUSE");
		mogaController.onPause();
	}

	public void resume() {
		System.out.println("MOGA RESUME");
		mogaController.onResume();
	}

	public void exit() {
		System.out.println("MOGA EXIT");
		mogaController.exit();
	}

}
