/*
 * Closes the given dialog on a cancel tap without sending anything; the dialog's dismiss listener
 * still runs, and a null dialog makes the tap do nothing.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class CancelButtonClickListener implements View.OnClickListener {

	final ShowTwoButtonDialogRunnable owner;
	final Dialog dialog;
	
	CancelButtonClickListener(ShowTwoButtonDialogRunnable owner, Dialog dialog) {
		
		this.owner = owner;
		this.dialog = dialog;
	}
	 
	@Override
	public void onClick(View v) {
		if(dialog != null) dialog.dismiss();
	}
}
