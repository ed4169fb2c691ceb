/*
 * Shows a confirm-or-cancel dialog for a withdrawals page. The OK button sends the withdraw
 * request and closes the dialog, and the cancel button only closes it. Either button, or any other
 * dismissal, then sends request 2683 with the page's instance id.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.android.component.WithDrawalsCommon;
import com.evtanix.plat.android.R;

public class ShowTwoButtonDialogRunnable implements Runnable {

	final WithDrawalsCommon owner;
	final String title, message;

	public ShowTwoButtonDialogRunnable(WithDrawalsCommon owner, String title, String message) {
	
		this.owner = owner;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		String ok_btn = owner.getResources().getString(R.string.label_ok_key);
		String cancel_btn = owner.getResources().getString(R.string.button_cancel);
		final Dialog mDialog = DialogFactory.createTwoButtonDialog(owner.getContext(), title, message, cancel_btn, ok_btn);
		Button button = (Button) mDialog.findViewById(R.id.ok_btn);
		button.setOnClickListener(new OkButtonClickListener(this, mDialog));

		// The same local is reused for the second button; both listeners share the one dialog.
		button = (Button) mDialog.findViewById(R.id.cancel_btn);
		button.setOnClickListener(new CancelButtonClickListener(this, mDialog));

		mDialog.setOnDismissListener(new TwoButtonDismissListener(this));
		mDialog.show();
	}
}
