/*
 * When the dialog is dismissed, makes the RzrqZxMqhk panel's confirm button clickable again. It
 * does nothing if the panel returns no confirm button.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;

public class MqhkDismissListener implements DialogInterface.OnDismissListener {
	final RzrqZxMqhk mqhk;

	public MqhkDismissListener(RzrqZxMqhk mqhk){
		this.mqhk = mqhk;
	}
	@Override
	public void onDismiss(DialogInterface arg0) {
		if(RzrqZxMqhk.getConfirmButton(mqhk)!=null){
			RzrqZxMqhk.getConfirmButton(mqhk).setClickable(true);
		}
	}

}
