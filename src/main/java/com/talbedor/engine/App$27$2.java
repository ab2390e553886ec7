package com.talbedor.engine;

import android.app.Dialog;
import android.view.View;

class App$27$2 implements View.OnClickListener {
    final App$27 outer;
    private final Dialog dialog;

    App$27$2(App$27 outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Remind-later button only dismisses; unlike no-thanks, it writes no preference.
        dialog.dismiss();
    }
}
