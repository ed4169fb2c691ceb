/*
 * Cancel-button handler of the repurchase confirm dialog. It closes the dialog without calling
 * repurchase.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class RepurchaseCancelListener implements View.OnClickListener {
	final RepurchaseConfirmDialogTask task;
	final Dialog dialog;
	RepurchaseCancelListener(RepurchaseConfirmDialogTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
