/*
 * Prints Start's view tree and the lines the game was told after two frames, so a person can look
 * at them. It asserts nothing, so it passes unless something throws.
 */
package com.talbedor.engine;

import android.view.View;
import android.view.ViewGroup;

import com.talbedor.neonblitz.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric (the README's run command, not one of the tests): launches
 * Start, plays two frames of the GL thread and prints what the activity shows and what the game
 * was told.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {
    @Test
    public void run() {
        Start start = GameHost.launch().get();
        // Created, then sized, before any frame is drawn, which is the order GLSurfaceView uses.
        GameHost.renderer().onSurfaceCreated(GameHost.GL, null);
        GameHost.renderer().onSurfaceChanged(GameHost.GL, 800, 480);
        GameHost.renderer().onDrawFrame(GameHost.GL);
        GameHost.renderer().onDrawFrame(GameHost.GL);
        System.out.println("Start shows:");
        print(start.getWindow().getDecorView(), "  ");
        System.out.println("The game was told:");
        for (String line : GameHost.told())
            System.out.println("  " + line);
    }

    /**
     * Walks the tree depth-first, printing each view before its children and two spaces deeper
     * than its parent.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " id " + view.getId());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
