/*
 * Handles Yes on the exit dialog in a fixed order: it ends the Flurry session, stops video and
 * leaves OpenFeint, the MOGA controller and Tequila Planet. It then removes the sensor listener
 * and tells the native game before the activity finishes.
 */
package com.talbedor.engine;

import android.content.DialogInterface;

import com.openfeint.api.OpenFeint;
import com.tequilaPlanet.TequilaPlanet;

/**
 * Yes handler: stops video and disconnects services before finishing the activity.
 */
class ExitYesListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        App.tapjoyAdView = null;
        App.flurryAction(false);
        if (App.video != null) {
            App.video.stop();
        }
        // Disconnect from openfeint
        OpenFeint.onExit();

        if(App.USE_MOGA_CONTROLLER) {
            // mogaController exists only when USE_MOGA_CONTROLLER was set before the App was
            // built.
            App.mogaController.exit();
        }

        if(App.USE_TEQUILA_PLANET && TequilaPlanet.tqp != null) {
            TequilaPlanet.tqp.notifyQuit();
        }

        App.sensorManager.unregisterListener(App.instance);

        // The native game hears of the exit only after the services above are shut down.
        App.onExit();

        // Finishing comes last so the cleanup above runs while the activity still exists.
        App.activity.finish();
    }
}
