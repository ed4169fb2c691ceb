/*
 * On dialog dismissal, dispatches 2604 with a second argument of 0 through RequestCenter's
 * controller. This is the same id that CountRequestRunnable sends its request under.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class BuyDialogStatDismissListener implements DialogInterface.OnDismissListener {
	final RzrqZxFinancingBuy buyPanel;

	public BuyDialogStatDismissListener(RzrqZxFinancingBuy panel){
		this.buyPanel = panel;
	}
	@Override
	public void onDismiss(DialogInterface arg0) {
		RequestCenter.getController().dispatch(2604, 0);
	}

}
