/*
 * Dialog button handler for the Yqsq page that only dismisses the dialog whose button was clicked.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanYqsq;

public class YqsqDismissListener implements DialogInterface.OnClickListener {
	final WeituoMicroloanYqsq yqsq;
	public YqsqDismissListener(WeituoMicroloanYqsq yqsq) {
		this.yqsq = yqsq;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
