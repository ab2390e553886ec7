package com.talbedor.engine;

import android.app.AlertDialog;

/**
 * Builds views, so it must run on the UI thread.
 */
class App$3 implements Runnable {
    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(App.activity);

        // Not cancelable: back and outside taps do nothing, so only Yes or No closes it.
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new App$3$1(this))
                .setNegativeButton("No", new App$3$2(this));

        AlertDialog alert = builder.create();

        alert.show();

    }
}
