/*
 * Handles No on the exit dialog, letting the game go on and letting showExitDialog be used again.
 */
package com.talbedor.engine;

import android.content.DialogInterface;

class ExitNoListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Clears both flags before cancelling so the alert is no longer reported as shown.
        App.isVolumeChanging = false;
        App.isAlertShown = false;
        dialog.cancel();
    }
}
