package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * The network dialog cancelled by the back key closes the launch screen, as its exit button does.
 */
public class NetworkDialogCancelListener implements DialogInterface.OnCancelListener {
    private final AndroidLogoActivity activity;

    public NetworkDialogCancelListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
