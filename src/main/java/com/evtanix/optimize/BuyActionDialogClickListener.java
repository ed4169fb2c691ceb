/*
 * Click handler for a dialog button on the financing-buy panel. Action 0 calls
 * RzrqZxFinancingBuy.doReturn on the panel and any other action does nothing. In every case a
 * non-null dialog is then dismissed.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class BuyActionDialogClickListener implements View.OnClickListener {
	final RzrqZxFinancingBuy buyPanel;
	final int action;
	final Dialog dialog;

	public BuyActionDialogClickListener(RzrqZxFinancingBuy panel, int action, Dialog dialog){
		this.buyPanel = panel;
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch(action){
			case 0:
				RzrqZxFinancingBuy.doReturn(buyPanel);
				break;
			default:
				break;
		}
		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
