/*
 * Runnable that passes its string and int tables, as given, to the stock curve component's index
 * bar. It writes only when that component exists and the transaction's need-set-data flag is on;
 * otherwise the values are dropped.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class IndexBarUpdateTask implements Runnable {
	final StockOptionTransaction transaction;
	final String[][] stringValues;
	final int[][] intValues;

	public IndexBarUpdateTask(StockOptionTransaction tx,
			String[][] strings, int[][] ints) {
		this.transaction = tx;
		this.stringValues = strings;
		this.intValues = ints;
	}

	@Override
	public void run() {
		if (StockOptionTransaction.getStockCurveComponent(this.transaction) != null
				&& StockOptionTransaction.isNeedSetDataOf(this.transaction)) {
			StockOptionTransaction.getStockCurveComponent(this.transaction)
					.setIndexBarValues(this.stringValues, this.intValues);
		}
	}
}
