/*
 * On an OK tap, sends the withdraw request for the page behind the dialog and then closes the
 * dialog; with a null dialog nothing is sent.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.WithDrawalsCommon;

class OkButtonClickListener implements View.OnClickListener {
	final ShowTwoButtonDialogRunnable owner;
	final Dialog dialog;
	
	OkButtonClickListener(ShowTwoButtonDialogRunnable owner, Dialog dialog) {
		
		this.owner = owner;
		this.dialog = dialog;
	}
	 
	@Override
	public void onClick(View v) {
		if(dialog != null) {
			WithDrawalsCommon.sendWithdrawRequest(owner.owner);
			dialog.dismiss();
		}
	}
}
