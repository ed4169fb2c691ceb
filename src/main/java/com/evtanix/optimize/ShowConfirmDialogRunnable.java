/*
 * Shows a one-button dialog with the given title and message for a withdrawals page; the OK button
 * only closes it, and ConfirmDismissListener then acts on the stored code.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.android.component.WithDrawalsCommon;
import com.evtanix.plat.android.R;

public class ShowConfirmDialogRunnable implements Runnable {

	final WithDrawalsCommon owner;
	final String title, message;
	/**
	 * Result code read by ConfirmDismissListener after the dialog closes; 3008 makes it refresh or
	 * empty the page's list.
	 */
	final int code;

	public ShowConfirmDialogRunnable(WithDrawalsCommon owner, String title, String message, int code) {
	
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.code = code;
	}

	@Override
	public void run() {
		String ok_btn = owner.getResources().getString(R.string.button_ok);
		final Dialog mDialog = DialogFactory.createOneButtonDialog(owner.getContext(), title, message, ok_btn);
		Button button = (Button) mDialog.findViewById(R.id.ok_btn);
		button.setOnClickListener(new ConfirmButtonClickListener(this, mDialog));
		mDialog.setOnDismissListener(new ConfirmDismissListener(this));
		mDialog.show();
	}
}
