/*
 * Holds an OTCRiskTestResult and takes no action when the dialog is dismissed.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.otc.OTCRiskTestResult;

public class OtcResultDismissListener implements DialogInterface.OnDismissListener {
    final OTCRiskTestResult testResult;

    public OtcResultDismissListener(OTCRiskTestResult result) {
        testResult = result;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
