/*
 * For any dialog button, sends OTC request 3652 carrying a RequestParam built from 6 and the test
 * result's resultParam. The button index is ignored.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.otc.OTCRiskTestResult;

public class OtcResultDialogClickListener implements DialogInterface.OnClickListener {
	final OTCRiskTestResult testResult;
	 
	public OtcResultDialogClickListener(OTCRiskTestResult result) {
	        testResult = result;
	}
 
	@Override
	public void onClick(DialogInterface dialog, int which) {
		OtcRequestSender.sendRequestWithParam(3652, new RequestParam(6, testResult.resultParam));
	}
	 
}
