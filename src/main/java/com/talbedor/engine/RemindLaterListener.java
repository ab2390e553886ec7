/*
 * Handles the rate dialog's remind-later button by closing the shared Dialog, so that
 * showRateDialog may show it again on a later call.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.view.View;

class RemindLaterListener implements View.OnClickListener {
    private final Dialog dialog;

    RemindLaterListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Remind-later button only dismisses; unlike no-thanks, it writes no preference.
        dialog.dismiss();
    }
}
