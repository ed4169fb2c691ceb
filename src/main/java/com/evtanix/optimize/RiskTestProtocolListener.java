/*
 * Dialog click handler that starts protocol signing on the risk test and then cancels the dialog,
 * whichever button was pressed.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.otc.OTCRiskTest;

public class RiskTestProtocolListener implements DialogInterface.OnClickListener {
    final OTCRiskTest riskTest;

    public RiskTestProtocolListener(OTCRiskTest test) {
        riskTest = test;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        riskTest.gotoProtocolSign();
        dialog.cancel();
    }
}
