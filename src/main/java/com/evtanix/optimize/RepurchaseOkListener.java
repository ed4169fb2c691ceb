/*
 * OK-button handler of the repurchase confirm dialog. It starts the repurchase with the task's
 * page and code, then closes the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanbfjczy;

class RepurchaseOkListener implements View.OnClickListener {
	final RepurchaseConfirmDialogTask task;
	final Dialog dialog;
	RepurchaseOkListener(RepurchaseConfirmDialogTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// Repurchase runs before dismiss, so an exception thrown here leaves the dialog open.
		WeituoMicroloanbfjczy.repurchase(task.page, task.code);
		dialog.dismiss();
	}
}
