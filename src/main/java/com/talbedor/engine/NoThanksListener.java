/*
 * Handles the rate dialog's no-thanks button. It records dontShowAgain, which App.showRateDialog
 * checks before building any later rate dialog, and then closes the dialog.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class NoThanksListener implements View.OnClickListener {
    private final SharedPreferences.Editor editor;
    private final Dialog dialog;

    NoThanksListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Editor may be null; the dialog still closes but nothing is saved.
        if (editor != null) {
            editor.putBoolean("dontShowAgain", true);
            // commit writes synchronously, so the flag is stored before dismissal.
            editor.commit();
        }
        dialog.dismiss();
    }
}
