/*
 * Whenever the message dialog closes, by whatever means, asks the controller for request 2611 with
 * the history query page's instance id.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.WeituoHistoryWeituoQueryCommon;

class QueryDismissListener implements android.content.DialogInterface.OnDismissListener {

	final ShowMessageDialogRunnable owner;
	
	QueryDismissListener(ShowMessageDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		RequestSender.getController().request(2611, WeituoHistoryWeituoQueryCommon.getInstanceId(owner.owner));
	}
}
