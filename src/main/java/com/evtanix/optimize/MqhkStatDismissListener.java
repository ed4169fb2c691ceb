/*
 * On dialog dismissal, dispatches 3144 with a second argument of 0 through RequestCenter's
 * controller, whatever panel the listener holds.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;

public class MqhkStatDismissListener implements DialogInterface.OnDismissListener {
	final RzrqZxMqhk mqhk;

	public MqhkStatDismissListener(RzrqZxMqhk mqhk){
		this.mqhk = mqhk;
	}
	@Override
	public void onDismiss(DialogInterface arg0) {
		RequestCenter.getController().dispatch(3144, 0);
	}

}
