/*
 * Button click handler for a WeituoMicroloanYqsq dialog that dismisses the dialog given at
 * construction. When that dialog is null, the click does nothing.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanYqsq;

public class YqsqDialogDismissListener implements View.OnClickListener {
	final WeituoMicroloanYqsq yqsq;
	final Dialog dialog;
	public YqsqDialogDismissListener(WeituoMicroloanYqsq yqsq, Dialog dialog) {
		this.yqsq = yqsq;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
