/*
 * Whenever the two-button dialog closes, by OK, cancel or otherwise, asks the controller for
 * request 2683 with the withdrawals page's instance id.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.WithDrawalsCommon;

class TwoButtonDismissListener implements android.content.DialogInterface.OnDismissListener {

	final ShowTwoButtonDialogRunnable owner;
	
	TwoButtonDismissListener(ShowTwoButtonDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		RequestSender.getController().request(2683, WithDrawalsCommon.getInstanceId(owner.owner));
	}
}
