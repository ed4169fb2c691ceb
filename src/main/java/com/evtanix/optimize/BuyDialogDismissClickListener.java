/*
 * Click handler whose only effect is to dismiss its dialog. There is no null check, so the dialog
 * passed to the constructor must not be null.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class BuyDialogDismissClickListener implements View.OnClickListener {
	final RzrqZxFinancingBuy buyPanel;
	final Dialog dialog;

	public BuyDialogDismissClickListener(RzrqZxFinancingBuy panel, Dialog dialog){
		this.buyPanel = panel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}



}
