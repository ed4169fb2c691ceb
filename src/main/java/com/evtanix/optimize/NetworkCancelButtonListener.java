/*
 * Exit button of the network dialog: a click closes the dialog, then finishes the launch activity
 * instead of trying the connection again.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * The network dialog's exit button closes the launch screen.
 */
public class NetworkCancelButtonListener implements View.OnClickListener {
    private final AndroidLogoActivity activity;
    private final Dialog dialog;

    public NetworkCancelButtonListener(AndroidLogoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes first, so the dialog is gone before its activity finishes.
        dialog.dismiss();
        activity.finish();
    }
}
