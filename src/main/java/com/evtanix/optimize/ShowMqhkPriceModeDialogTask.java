/*
 * Builds and shows a single-choice dialog of market-order price types for the RzrqZxMqhk panel.
 * Market type "0" and market type "1" each use their own list, and the panel's selected index is
 * preselected.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;

public class ShowMqhkPriceModeDialogTask implements Runnable {
	final RzrqZxMqhk mqhk;

	public ShowMqhkPriceModeDialogTask(RzrqZxMqhk mqhk){
		this.mqhk = mqhk;
	}

	@Override
	public void run() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mqhk.getContext());
		dialog.setTitle("市价委托方式");
		// With no market type the dialog is never shown. A type other than "0" or "1" still shows
		// the dialog, with only the title and cancel button.
		if(RzrqZxMqhk.getMarketType(mqhk)==null){
			return;
		}
		if(RzrqZxMqhk.getMarketType(mqhk).equals("0")){
			dialog.setSingleChoiceItems(RzrqZxMqhk.getMarket0PriceTypes(mqhk), RzrqZxMqhk.getSelectedPriceType(mqhk), RzrqZxMqhk.getPriceTypeListener(mqhk));
		}else if(RzrqZxMqhk.getMarketType(mqhk).equals("1")){
			dialog.setSingleChoiceItems(RzrqZxMqhk.getMarket1PriceTypes(mqhk), RzrqZxMqhk.getSelectedPriceType(mqhk), RzrqZxMqhk.getPriceTypeListener(mqhk));
		}
		// One listener from the panel handles both item choices and the cancel button.
		dialog.setNegativeButton("取消", RzrqZxMqhk.getPriceTypeListener(mqhk));
		dialog.show();
	}
}
