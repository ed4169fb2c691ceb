/*
 * Click handler that moves input focus on the buy panel and then closes its dialog. Index 1
 * focuses the price field, 2 focuses the quantity field, and any other value only closes the
 * dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

/**
 * 转换输入焦点
 *
 */
public class BuyFocusSwitchClickListener implements View.OnClickListener {
	final RzrqZxFinancingBuy buyPanel;
	final int focusIndex;
	final Dialog dialog;

	public BuyFocusSwitchClickListener(RzrqZxFinancingBuy panel, int type, Dialog dialog){
		this.buyPanel = panel;
		this.focusIndex = type;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (focusIndex) {
			case 1:
				// The panel's focus is cleared before the chosen field requests it.
				buyPanel.clearFocus();
				RzrqZxFinancingBuy.getPriceView(buyPanel).requestFocus();
				break;
			case 2:
				buyPanel.clearFocus();
				RzrqZxFinancingBuy.getAmountView(buyPanel).requestFocus();
				break;
			default:
				break;
		}
		// Dismissal runs for every index, including ones the switch does not handle.
		dialog.dismiss();
	}



}
