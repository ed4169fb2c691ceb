/*
 * Handles the disclaimer's reject button by dismissing the dialog, recording a refusal and
 * finishing the launch activity.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * Rejecting the disclaimer stores that and closes the app's launch screen.
 */
public class DisclaimerRejectListener implements DialogInterface.OnClickListener {
    private final AndroidLogoActivity activity;

    public DisclaimerRejectListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Uses the same key that the agree listener sets to true, so a later launch can read
        // either answer.
        AndroidLogoActivity.saveDisclaimerAgreed(activity, "has_agree_disclaimer", false);
        activity.finish();
    }
}
