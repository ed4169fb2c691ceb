/*
 * Closes the one-button dialog on a tap; its dismiss listener then does any follow-up, and a null
 * dialog makes the tap do nothing.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class ConfirmButtonClickListener implements View.OnClickListener {

	final ShowConfirmDialogRunnable owner;
	final Dialog dialog;
	
	ConfirmButtonClickListener(ShowConfirmDialogRunnable owner, Dialog dialog) {
		
		this.owner = owner;
		this.dialog = dialog;
	}
	 
	@Override
	public void onClick(View v) {
		if(dialog != null) dialog.dismiss();
	}
}
