/*
 * Handles a click on the rate dialog: the positive button opens app rating and the neutral button
 * opens direct feedback, both through the application context.
 */
package com.ralrolor.mobihelp;

import android.content.Context;
import android.content.DialogInterface;

import com.ralrolor.mobihelp.network.AppInfo;

/**
 * Listener implementation for dealing with events on the AppRate dialog
 */
final class RateDialogListener implements android.content.DialogInterface.OnClickListener {
    final Context context;

    RateDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button, such as the negative one, does nothing here.
        if (which == DialogInterface.BUTTON_POSITIVE)
            AppInfo.rateApp(context.getApplicationContext());
        else if (which == DialogInterface.BUTTON_NEUTRAL)
            Mobihelp.showFeedback(context.getApplicationContext());

    }
}
