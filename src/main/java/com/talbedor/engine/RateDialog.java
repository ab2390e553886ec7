/*
 * Carries the texts, the link and a preferences editor from App.showRateDialog to the UI thread.
 * There, run lays out the body and three buttons in a vertical LinearLayout inside a plain Dialog.
 * Only the no-thanks listener gets the editor, so rating or reminding later leaves the prompt free
 * to appear on the next call.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds and shows a three-button rating prompt; it creates views, so it must run on the UI
 * thread.
 */
class RateDialog implements Runnable{
    private final String dialogTitle;
    private final String dialogBody;
    private final String buttonRate;
    private final String buttonRemindLater;
    private final String buttonNoThanks;
    private final String url;
    /**
     * Passed to the no-thanks listener, which tolerates null.
     */
    private final SharedPreferences.Editor editor;

    /**
     * Only stores the arguments; nothing is built until run.
     */
    RateDialog(String dialogTitle, String dialogBody, String buttonRate, String buttonRemindLater, String buttonNoThanks, String url, SharedPreferences.Editor editor) {
        this.dialogTitle = dialogTitle;
        this.dialogBody = dialogBody;
        this.buttonRate = buttonRate;
        this.buttonRemindLater = buttonRemindLater;
        this.buttonNoThanks = buttonNoThanks;
        this.url = url;
        this.editor = editor;
    }

    @Override
    public void run() {
        // Built from App.activity, so an App must have been constructed first.
        final Dialog dialog = new Dialog(App.activity);
        dialog.setTitle(dialogTitle);

        LinearLayout layout = new LinearLayout(App.activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(App.activity);
        textView.setText(dialogBody);
        // Body text gets half the screen width, e.g. 800 pixels gives 400.
        textView.setWidth(App.screenWidth >> 1);
        // Padding of 4 on the left and right and 10 below keeps the text off the dialog's edge and
        // away from the first button.
        textView.setPadding(4, 0, 4, 10);
        layout.addView(textView);

        Button rateButton = new Button(App.activity);
        rateButton.setText(buttonRate);
        // All three listeners share this dialog so each button can close it.
        rateButton.setOnClickListener(new RateListener(url,dialog));
        layout.addView(rateButton);

        Button remindLaterButton = new Button(App.activity);
        remindLaterButton.setText(buttonRemindLater);
        remindLaterButton.setOnClickListener(new RemindLaterListener(dialog));
        layout.addView(remindLaterButton);

        Button noThanksButton = new Button(App.activity);
        noThanksButton.setText(buttonNoThanks);
        noThanksButton.setOnClickListener(new NoThanksListener(editor,dialog));
        layout.addView(noThanksButton);

        dialog.setContentView(layout);
        // The dialog stays cancelable, so back also closes it without saving any preference.
        dialog.show();
    }
}
