package com.talbedor.engine;

import android.app.Dialog;
import android.view.View;

class App$27$1 implements View.OnClickListener {
    final App$27 outer;
    private final String url;
    private final Dialog dialog;

    App$27$1(App$27 outer, String url, Dialog dialog) {
        this.outer = outer;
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
