package com.bda.controller;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the MOGA controller SDK: the controller is a device, so this one keeps the listener
 * and the axis values, and a test plays the device with press and move. Like the device, it hands
 * events on only while resumed.
 */
public class Controller {
    private static Controller instance;
    private final float[] axes = new float[15];
    private ControllerListener listener;
    private boolean resumed;

    public static Controller getInstance(Context context) {
        if (instance == null)
            instance = new Controller();
        return instance;
    }

    public boolean init() {
        return true;
    }

    /**
     * The handler is ignored here: press and move call the listener on the caller's thread, where
     * the SDK delivers events through the given handler.
     */
    public void setListener(ControllerListener listener, Handler handler) {
        this.listener = listener;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void exit() {
        resumed = false;
        listener = null;
    }

    public float getAxisValue(int axis) {
        return axes[axis];
    }

    /** The device: a button goes down or up. */
    public void press(int keyCode, int action) {
        if (resumed && listener != null)
            listener.onKeyEvent(new KeyEvent(keyCode, action));
    }

    /** The device: a stick axis moves. */
    public void move(int axis, float value) {
        axes[axis] = value;
        if (resumed && listener != null)
            listener.onMotionEvent(new MotionEvent());
    }
}
