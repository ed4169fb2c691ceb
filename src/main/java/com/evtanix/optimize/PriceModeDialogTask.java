/*
 * Runnable that shows a single-choice dialog listing the transaction's codesA entries, with the
 * current selected index checked. A tap goes to PriceModeChoiceListener and the negative button to
 * PriceModeCancelListener.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class PriceModeDialogTask implements Runnable {
	final StockOptionTransaction transaction;

	public PriceModeDialogTask(StockOptionTransaction tx) {
		this.transaction = tx;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.transaction.getContext());
		builder.setTitle("\u5e02\u4ef7\u59d4\u6258\u65b9\u5f0f");
		builder.setSingleChoiceItems(StockOptionTransaction.getCodesA(this.transaction),
				StockOptionTransaction.getSelectedIndex(this.transaction),
				new PriceModeChoiceListener(this));
		builder.setNegativeButton("\u53d6\u6d88",
				new PriceModeCancelListener(this));
		builder.show();
	}
}
