/*
 * Click handler that moves focus on the RzrqZxMqhk panel and then dismisses the dialog. Index 1
 * clears the panel's focus and focuses the price field, 2 does the same for the quantity field,
 * and anything else only dismisses.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;

public class MqhkFocusSwitchClickListener implements View.OnClickListener {
	final RzrqZxMqhk mqhk;
	final int focusIndex;
	final Dialog dialog;

	public MqhkFocusSwitchClickListener(RzrqZxMqhk mqhk, int index, Dialog dialog){
		this.mqhk = mqhk;
		this.focusIndex = index;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (focusIndex) {
		case 1:
			mqhk.clearFocus();
			RzrqZxMqhk.getPriceView(mqhk).requestFocus();
			break;
		case 2:
			mqhk.clearFocus();
			RzrqZxMqhk.getAmountView(mqhk).requestFocus();
			break;
		default:
			break;
		}
		dialog.dismiss();
	}

}
