/*
 * Builds and shows a single-choice dialog of market-order price types for the financing-buy panel.
 * Market type "0" and market type "1" each supply their own list, the panel's selected index is
 * preselected, and one listener serves both item choices and cancel.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class ShowPriceModeDialogTask implements Runnable {
	final RzrqZxFinancingBuy buyPanel;

	public ShowPriceModeDialogTask(RzrqZxFinancingBuy panel){
		this.buyPanel = panel;
	}

	@Override
	public void run() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(buyPanel.getContext());
		dialog.setTitle("市价委托方式");
		// The null check comes after the builder is created but before anything is shown, so a
		// null market type means no dialog at all. An unknown type shows a dialog with just the
		// title and the cancel button.
		if(RzrqZxFinancingBuy.getMarketType(buyPanel)==null){
			return;
		}
		if(RzrqZxFinancingBuy.getMarketType(buyPanel).equals("0")){
			dialog.setSingleChoiceItems(RzrqZxFinancingBuy.getMarket0PriceTypes(buyPanel), RzrqZxFinancingBuy.getSelectedPriceType(buyPanel), RzrqZxFinancingBuy.getPriceTypeListener(buyPanel));
		}else if(RzrqZxFinancingBuy.getMarketType(buyPanel).equals("1")){
			dialog.setSingleChoiceItems(RzrqZxFinancingBuy.getMarket1PriceTypes(buyPanel), RzrqZxFinancingBuy.getSelectedPriceType(buyPanel), RzrqZxFinancingBuy.getPriceTypeListener(buyPanel));
		}
		dialog.setNegativeButton("取消", RzrqZxFinancingBuy.getPriceTypeListener(buyPanel));
		dialog.show();
	}
}
