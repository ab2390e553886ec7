package com.talbedor.engine;

import android.content.DialogInterface;

class App$3$2 implements DialogInterface.OnClickListener {
    final App$3 outer;

    App$3$2(App$3 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Clears both flags before cancelling so the alert is no longer reported as shown.
        App.isVolumeChanging = false;
        App.isAlertShown = false;
        dialog.cancel();
    }
}
