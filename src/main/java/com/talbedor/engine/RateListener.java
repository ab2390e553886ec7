/*
 * Handles the rate button by passing the link given to App.showRateDialog to App.openUrl. It sets
 * no preference, so the prompt can come back.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.view.View;

class RateListener implements View.OnClickListener {
    private final String url;
    private final Dialog dialog;

    RateListener(String url, Dialog dialog) {
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Rate button: opens the stored link first, then dismisses the dialog.
        App.openUrl(url);
        dialog.dismiss();
    }
}
