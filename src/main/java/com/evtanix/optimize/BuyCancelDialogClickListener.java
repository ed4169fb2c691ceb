/*
 * Click handler that dismisses the dialog it was built with and does nothing else. The dialog is
 * dismissed without a null check, so it must be supplied.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class BuyCancelDialogClickListener implements View.OnClickListener {
	final RzrqZxFinancingBuy buyPanel;
	final Dialog dialog;

	public BuyCancelDialogClickListener(RzrqZxFinancingBuy panel, Dialog dialog){
		this.buyPanel = panel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}

}
