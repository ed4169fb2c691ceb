package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * A disclaimer cancelled without an answer counts as not agreed: the launch screen closes.
 */
public class DisclaimerCancelListener implements DialogInterface.OnCancelListener {
    private final AndroidLogoActivity activity;

    public DisclaimerCancelListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
