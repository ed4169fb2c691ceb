/*
 * Dialog button handler for the WeituoMicroloanbfjczy page that confirms the submission only when
 * it was built with type 3008, and dismisses the dialog in every case.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanbfjczy;

public class BfjczyConfirmListener implements DialogInterface.OnClickListener {
	final WeituoMicroloanbfjczy page;
	final int type;
	public BfjczyConfirmListener(WeituoMicroloanbfjczy page, int type) {
		this.page = page;
		this.type = type;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other type skips submitConfirm. For example, type 3009 only closes the dialog.
		if(type==3008) {
			WeituoMicroloanbfjczy.submitConfirm(page);
		}	
		dialog.dismiss();
	}
}
