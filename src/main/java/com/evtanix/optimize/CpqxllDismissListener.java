/*
 * Dialog button handler for the WeituoMicroloanCpqxll page that only dismisses the dialog whose
 * button was clicked.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanCpqxll;

public class CpqxllDismissListener implements DialogInterface.OnClickListener {
	final WeituoMicroloanCpqxll page;
	public CpqxllDismissListener(WeituoMicroloanCpqxll page) {
		this.page = page;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
