/*
 * Builds the exit confirmation shown by App.showExitDialog. Yes runs ExitYesListener's shutdown,
 * and No clears App's alert flags so the dialog can appear again.
 */
package com.talbedor.engine;

import android.app.AlertDialog;

/**
 * Builds views, so it must run on the UI thread.
 */
class ExitDialog implements Runnable {
    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(App.activity);

        // Not cancelable: back and outside taps do nothing, so only Yes or No closes it.
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new ExitYesListener())
                .setNegativeButton("No", new ExitNoListener());

        AlertDialog alert = builder.create();

        alert.show();

    }
}
