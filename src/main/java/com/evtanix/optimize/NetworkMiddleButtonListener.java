package com.evtanix.optimize;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * The network dialog's settings button opens the system's network settings; the dialog stays
 * for a retry afterwards.
 */
public class NetworkMiddleButtonListener implements View.OnClickListener {
    private final AndroidLogoActivity activity;
    private final Dialog dialog;

    public NetworkMiddleButtonListener(AndroidLogoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
