/*
 * Click handler that only closes the dialog it was built with. The dialog is dismissed without a
 * null check, so it must not be null.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;

public class MqhkDialogCloseClickListener implements View.OnClickListener {
	final RzrqZxMqhk mqhk;
	final Dialog dialog;

	public MqhkDialogCloseClickListener(RzrqZxMqhk mqhk, Dialog dialog){
		this.mqhk = mqhk;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}

}
