/*
 * Test helper that launches Start under Robolectric and gives tests the renderer so they can call
 * its frame methods by hand. It also runs the main looper and reads and clears the call log that
 * GameCalls keeps. All the state it touches lives in App and GameCalls statics.
 */
package com.talbedor.engine;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.talbedor.neonblitz.Start;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import nativestub.GameCalls;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as the launcher does and plays the GL thread's part, which Robolectric lacks. */
final class GameHost {
    /**
     * Every GL call returns null, so renderer code runs without a real context. A GL method whose
     * return type is primitive would throw on that null.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    static ActivityController<Start> launch() {
        // Empties the log first, so lines from an earlier launch don't show up.
        GameCalls.clear();
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
        idle();
        return controller;
    }

    /** The renderer that Start handed to the App view. */
    static GLSurfaceView.Renderer renderer() {
        // Reads the private mRenderer field by reflection, so renaming that field breaks every
        // renderer-driven test.
        return ReflectionHelpers.getField(App.instance, "mRenderer");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in game was told since the last call. */
    static List<String> told() {
        List<String> lines = GameCalls.lines();
        GameCalls.clear();
        return lines;
    }
}
