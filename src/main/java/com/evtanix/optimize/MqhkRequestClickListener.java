/*
 * Click handler that dismisses its dialog. Only when refresh is true does it then call request()
 * on the panel, followed by RzrqZxMqhk.afterRequest, in that order.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;

public class MqhkRequestClickListener implements View.OnClickListener {
	final RzrqZxMqhk mqhk;
	final boolean refresh;
	final Dialog dialog;

	public MqhkRequestClickListener(RzrqZxMqhk mqhk, Dialog dialog, boolean refresh){
		this.mqhk = mqhk;
		this.dialog = dialog;
		this.refresh = refresh;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if(refresh){
			mqhk.request();
			RzrqZxMqhk.afterRequest(mqhk);
		}
	}

}
