/*
 * Click handler for a dialog button on the RzrqZxMqhk panel. Action 0 calls RzrqZxMqhk.doReturn on
 * it and other actions do nothing. A non-null dialog is dismissed in every case.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;

public class MqhkActionDialogClickListener implements View.OnClickListener {
	final RzrqZxMqhk mqhk;
	final int action;
	final Dialog dialog;

	public MqhkActionDialogClickListener(RzrqZxMqhk mqhk, int action, Dialog dialog){
		this.mqhk = mqhk;
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch(action){
		case 0:
			RzrqZxMqhk.doReturn(mqhk);
			break;
		default:
			break;
		}
		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
