/*
 * Button click handler for the WeituoMicroloanDqhtC page that dismisses the dialog passed in at
 * construction. When that dialog is null, the click does nothing.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqhtC;

public class DqhtCDismissListener implements View.OnClickListener {
	final WeituoMicroloanDqhtC page;
	final Dialog dialog;
	public DqhtCDismissListener(WeituoMicroloanDqhtC page, Dialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
