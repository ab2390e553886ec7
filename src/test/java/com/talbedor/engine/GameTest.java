/*
 * Robolectric tests of the game shell around the native game. They cover launch, the expansion
 * file check, frames, image reloading, text input, dialogs, input routing, pause and resume, and
 * the MOGA controller. Each test launches Start through GameHost and drives the renderer or views
 * by hand. It then checks App's static fields and the lines the game was told.
 */
package com.talbedor.engine;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.bda.controller.Controller;
import com.talbedor.engine.inAppBilling.InAppBilling;
import com.talbedor.neonblitz.R;
import com.talbedor.neonblitz.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

import static com.talbedor.engine.GameHost.GL;
import static com.talbedor.engine.GameHost.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void launchShowsTheGameWithTheApplicationsFlags() {
        Start start = GameHost.launch().get();
        assertTrue(App.GOOGLE_PURCHASE && App.USE_5_VTH_FILES && App.flurryUse);
        // The App view carries id 1, and the tests find it by that id.
        assertSame(App.instance, start.findViewById(1));
        assertSame(start, App.activity);
        assertEquals(App.BASE64_PUBLIC_KEY, InAppBilling.getInstance().getPublicKey());
        assertNotNull(App.currentDateTime);
    }

    @Test
    public void gameStartsOnlyWhenTheExpansionFileIsDelivered() throws Exception {
        // With USE_5_VTH_FILES off, Start checks the obb file in getObbDir before it shows the
        // game view.
        App.USE_5_VTH_FILES = false;
        ShadowEnvironment.addExternalDir("sdcard");
        File obb = new File(RuntimeEnvironment.getApplication().getObbDir(),
                "main.103.com.talbedor.neonblitz.obb");
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            // A 1000-byte file is rejected, so Start shows no view with id 1.
            file.setLength(1000);
            assertNull(Robolectric.buildActivity(Start.class).setup().get().findViewById(1));
            // At this length the file is accepted, and the next launch shows the view.
            file.setLength(34153700L);
        }
        assertNotNull(Robolectric.buildActivity(Start.class).setup().get().findViewById(1));
    }

    @Test
    public void framesRunTheGameUnlessStopped() {
        GameHost.launch();
        GLSurfaceView.Renderer renderer = GameHost.renderer();
        // The renderer is called on the test thread in the order a GLSurfaceView uses: created,
        // changed, then frames.
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 800, 480);
        assertEquals(800, App.screenWidth);
        assertEquals(480, App.screenHeight);
        long before = App.lastTime;
        renderer.onDrawFrame(GL);
        assertTrue(App.lastTime > before);
        assertTrue(told().containsAll(Arrays.asList("onDraw3D", "onDraw2D")));
        // With isStopped set, a frame tells the game nothing at all.
        App.isStopped = true;
        renderer.onDrawFrame(GL);
        assertEquals(0, told().size());
    }

    @Test
    public void lostContextReloadsImagesBehindTheTurningIndicator() {
        GameHost.launch();
        GLSurfaceView.Renderer renderer = GameHost.renderer();
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 600, 600);
        // A second onSurfaceCreated acts as a lost context and sets needsReloadingImages.
        renderer.onSurfaceCreated(GL, null);
        assertTrue(App.needsReloadingImages);
        renderer.onDrawFrame(GL);
        View indicator = App.activity.findViewById(R.id.indi);
        assertEquals(View.VISIBLE, App.activity.findViewById(R.id.FL_indicator).getVisibility());
        assertNotNull(indicator.getAnimation());
        assertEquals(100, indicator.getLayoutParams().width);
        // The reload spans several frames, and the loop allows up to 10. Once it ends, the
        // animation is cleared and FL_indicator is hidden.
        for (int frame = 0; frame < 10 && App.needsReloadingImages; frame++)
            renderer.onDrawFrame(GL);
        assertFalse(App.needsReloadingImages);
        assertNull(indicator.getAnimation());
        assertEquals(View.GONE, App.activity.findViewById(R.id.FL_indicator).getVisibility());
        assertTrue(told().contains("reloadImagesEnd"));
    }

    @Test
    public void nameInputEndsWithTheFilteredNameOrPlayer() {
        GameHost.launch();
        GameHost.renderer().onSurfaceChanged(GL, 800, 480);
        // Each pair is the text typed and the name the game gets. Empty text gives PLAYER, and
        // "neo-1 x!" becomes "NEO1 X": it is uppercased, '-' and '!' are dropped, and the space is
        // kept.
        for (String[] typedAndGiven : new String[][] {{"", "PLAYER"}, {"neo-1 x!", "NEO1 X"}}) {
            App.showTextInput("");
            App.editText.setText(typedAndGiven[0]);
            App.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // Drops earlier lines, so get(0) is the end notice, which reaches the game only on the
            // next frame.
            told();
            GameHost.renderer().onDrawFrame(GL);
            assertEquals("onTextInputEnd " + typedAndGiven[1], told().get(0));
            assertNull(App.editTextGroup.getParent());
            assertTrue(App.instance.hasFocus());
        }
    }

    @Test
    public void exitDialogNoKeepsTheGameYesFinishesIt() {
        Start start = GameHost.launch().get();
        SensorManager sensors = App.sensorManager;
        assertTrue(shadowOf(sensors).hasListener(App.instance));
        // Set beforehand to show that No clears isVolumeChanging as well as isAlertShown.
        App.isVolumeChanging = true;
        App.showExitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameHost.idle();
        assertFalse(App.isAlertShown || App.isVolumeChanging || start.isFinishing());
        App.showExitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.idle();
        assertTrue(start.isFinishing());
        assertFalse(shadowOf(sensors).hasListener(App.instance));
        assertTrue(told().contains("onExit"));
    }

    @Test
    public void rateOpensTheLinkAndNoThanksStopsThePrompt() {
        Start start = GameHost.launch().get();
        App.showRateDialog("Rate", "Like it?", "Rate now", "Later", "No thanks", "market://x");
        clickInLatestDialog("Rate now");
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://x", opened.getDataString());
        App.showRateDialog("Rate", "Like it?", "Rate now", "Later", "No thanks", "market://x");
        clickInLatestDialog("No thanks");
        // After "No thanks" the prompt is never shown again. The reset makes sure the null check
        // below sees only a new dialog.
        ShadowDialog.reset();
        App.showRateDialog("Rate", "Like it?", "Rate now", "Later", "No thanks", "market://x");
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Clicks the first view in the latest dialog whose text matches, and throws if none does.
     */
    private static void clickInLatestDialog(String text) {
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void keysAndTouchesGoToTheGameUnlessLeftForTheSystem() {
        GameHost.launch();
        told();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(App.instance.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        App.instance.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // Back is consumed and passed on as onKey with 4, its key code. The touch passes on its x
        // of 10 and y of 20.
        assertEquals(Arrays.asList("onKey 4 0 1 0", "onTouch 0 0 10.0 20.0"), told());
        // With isBackLeftForSystem set, onKeyDown returns false so the system handles Back, and
        // the game hears nothing.
        App.isBackLeftForSystem = true;
        assertFalse(App.instance.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(0, told().size());
    }

    @Test
    public void pauseStopsTheGameAndResumeRestartsIt() {
        ActivityController<Start> controller = GameHost.launch();
        controller.pause();
        assertTrue(App.isStopped);
        // Zeroed so the check below proves that resume sets lastTime again.
        App.lastTime = 0;
        controller.resume();
        assertFalse(App.isStopped);
        assertTrue(App.lastTime > 0);
    }

    @Test
    public void mogaControllerReachesTheGameWhileResumed() {
        App.USE_MOGA_CONTROLLER = true;
        ActivityController<Start> game = GameHost.launch();
        App.USE_MOGA_CONTROLLER = false;
        Controller moga = Controller.getInstance(App.activity);
        // The expected lines show key 98 reported as 99 while 96 stays 96. The single move gives
        // an update at 0.500 and then one back at 0.000.
        moga.press(98, com.bda.controller.KeyEvent.ACTION_DOWN);
        moga.press(96, com.bda.controller.KeyEvent.ACTION_UP);
        moga.move(0, 0.5f);
        assertEquals(Arrays.asList("onKey 99 -1 1 0", "onKey 96 -1 0 0",
                "onAnalogUpdate 0.500 0.000 1", "onAnalogUpdate 0.000 0.000 0"), told());
        // While the game is paused, controller events are dropped; after resume they reach the
        // game again.
        game.pause();
        moga.press(96, com.bda.controller.KeyEvent.ACTION_DOWN);
        assertEquals(0, told().size());
        game.resume();
        moga.press(96, com.bda.controller.KeyEvent.ACTION_DOWN);
        assertEquals(1, told().size());
    }
}
