/*
 * Positive-button handler of the alert built by LshtAlertTask. It only dismisses that dialog.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

class LshtAlertDismissListener implements DialogInterface.OnClickListener {
	final LshtAlertTask task;
	LshtAlertDismissListener(LshtAlertTask task) {
		this.task = task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
