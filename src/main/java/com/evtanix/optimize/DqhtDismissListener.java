/*
 * Dialog button handler for the WeituoMicroloanDqht page that only dismisses the dialog whose
 * button was clicked.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqht;

public class DqhtDismissListener implements DialogInterface.OnClickListener {
	final WeituoMicroloanDqht page;
	public DqhtDismissListener(WeituoMicroloanDqht page) {
		this.page = page;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
