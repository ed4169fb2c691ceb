/*
 * Click handler for the alert dialog's button that dismisses the dialog it was given; the host
 * task is stored but not read here.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class AlertOkClickListener implements View.OnClickListener {
	final AlertDialogTask host;
	final Dialog dialog;

	AlertOkClickListener(AlertDialogTask task, Dialog dlg) {
		this.host = task;
		this.dialog = dlg;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
