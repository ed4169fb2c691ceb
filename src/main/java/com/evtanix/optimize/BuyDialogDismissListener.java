/*
 * When the buy dialog is dismissed, makes the panel's confirm button clickable again, however the
 * dialog was closed. It skips this if the panel returns no confirm button.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

/**
 * 买入dialog关闭时
 *
 */
public class BuyDialogDismissListener implements DialogInterface.OnDismissListener {
	final RzrqZxFinancingBuy buyPanel;

	public BuyDialogDismissListener(RzrqZxFinancingBuy panel){
		this.buyPanel = panel;
	}
	@Override
	public void onDismiss(DialogInterface arg0) {
		if(RzrqZxFinancingBuy.getConfirmButton(buyPanel)!=null){
			RzrqZxFinancingBuy.getConfirmButton(buyPanel).setClickable(true);
		}
	}

}
