package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * Agreeing to the disclaimer stores the agreement and goes on with the next init step.
 */
public class DisclaimerAgreeListener implements DialogInterface.OnClickListener {
    private final AndroidLogoActivity activity;

    public DisclaimerAgreeListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AndroidLogoActivity.saveDisclaimerAgreed(activity, "has_agree_disclaimer", true);
        AndroidLogoActivity.callAdvanceInitStep(activity);
    }
}
