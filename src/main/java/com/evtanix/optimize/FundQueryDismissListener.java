/*
 * Click handler for the fund-query dialog's OK button that closes the dialog it was given, and
 * skips the call when that dialog is null.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class FundQueryDismissListener implements View.OnClickListener {
	final FundQueryDialogTask task;
	final Dialog dialog;
	FundQueryDismissListener(FundQueryDialogTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
