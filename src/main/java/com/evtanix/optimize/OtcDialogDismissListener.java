/*
 * On dialog dismissal, reports the event to RequestSender's UI manager with fixed arguments. The
 * DialogOwner is only stored.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

class OtcDialogDismissListener implements DialogInterface.OnDismissListener {
	final DialogOwner owner;
	
	OtcDialogDismissListener(DialogOwner dialogOwner) {
		owner = dialogOwner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		RequestSender.getUiManager().onDialogDismiss(2054, 3);
	}
}
