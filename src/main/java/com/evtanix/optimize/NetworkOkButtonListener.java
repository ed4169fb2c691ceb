package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * The network dialog's retry button connects again and runs the connection init step anew.
 */
public class NetworkOkButtonListener implements View.OnClickListener {
    private final AndroidLogoActivity activity;
    private final Dialog dialog;

    public NetworkOkButtonListener(AndroidLogoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AndroidLogoActivity.callInitConnection(activity);
    }
}
