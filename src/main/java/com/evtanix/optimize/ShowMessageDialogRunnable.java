/*
 * Builds and shows a standard alert with the given title and message for a history query page. Its
 * OK button has no listener of its own, so it only closes the alert; closing it by any means sends
 * request 2611 through QueryDismissListener.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.app.Dialog;

import com.evtanix.android.component.WeituoHistoryWeituoQueryCommon;
import com.evtanix.plat.android.R;

public class ShowMessageDialogRunnable implements Runnable {

	final WeituoHistoryWeituoQueryCommon owner;
	final String title, message;

	public ShowMessageDialogRunnable(WeituoHistoryWeituoQueryCommon owner, String title, String message) {
	
		this.owner = owner;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		AlertDialog.Builder myDialog	= new android.app.AlertDialog.Builder(owner.getContext());
		myDialog.setTitle(title);
		myDialog.setMessage(message);
		myDialog.setPositiveButton(R.string.button_ok, null);
		
		final Dialog mDialog = myDialog.create();
		mDialog.setOnDismissListener(new QueryDismissListener(this));
		mDialog.show();
	}
}
