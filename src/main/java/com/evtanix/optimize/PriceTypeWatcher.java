/*
 * Text watcher whose afterTextChanged works only when the transaction is in shijia mode and has
 * stock info with a non-null market. It then picks the order-type labels and price codes for that
 * market and resets the form to the first entry, with the price field editable. The other two
 * callbacks are empty.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;
import com.evtanix.plat.android.R;

public class PriceTypeWatcher implements TextWatcher {
	final StockOptionTransaction transaction;

	public PriceTypeWatcher(StockOptionTransaction tx) {
		this.transaction = tx;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString() == null || !StockOptionTransaction.isShijiaModeOf(this.transaction))
			return;
		if (StockOptionTransaction.getStockInfoOf(this.transaction) != null) {
			String stockNum = StockOptionTransaction.getStockInfoOf(this.transaction).market;
			// A null market stops here, before any list or view changes.
			if (stockNum == null)
				return;
			// A market that contains the character in this check, or equals "233", gets the short
			// label and key lists; any other market gets the Full lists. codesA and codesB are
			// always replaced together.
			if (!stockNum.contains("\u4e0a") && !"233".equals(stockNum)) {
				StockOptionTransaction.setCodesA(this.transaction,
						StockOptionTransaction.getOrderTypeLabelsFull());
				StockOptionTransaction.setCodesB(this.transaction,
						StockOptionTransaction.getPriceCodeKeysFull());
			} else {
				StockOptionTransaction.setCodesA(this.transaction,
						StockOptionTransaction.getOrderTypeLabels());
				StockOptionTransaction.setCodesB(this.transaction,
						StockOptionTransaction.getPriceCodeKeys());
			}
			StockOptionTransaction.getShijiaCheck(this.transaction).setVisibility(View.VISIBLE);
			StockOptionTransaction.getShijiaCheck(this.transaction)
					.setBackgroundDrawable(
							this.transaction.getResources().getDrawable(R.drawable.ggqq_xianjia));
			// Resetting the index to 0 puts codesA's first entry in the label. The label is then
			// hidden at once in favour of the price field.
			StockOptionTransaction.setSelectedIndex(this.transaction, 0);
			StockOptionTransaction.getShijiaContent(this.transaction).setText(
					StockOptionTransaction.getCodesA(this.transaction)[StockOptionTransaction
							.getSelectedIndex(this.transaction)]);
			// The price field and its step buttons replace the label.
			StockOptionTransaction.getShijiaContent(this.transaction).setVisibility(View.GONE);
			StockOptionTransaction.getPriceEdit(this.transaction).setVisibility(View.VISIBLE);
			StockOptionTransaction.getPriceSub(this.transaction).setEnabled(true);
			StockOptionTransaction.getPriceAdd(this.transaction).setEnabled(true);
		}
	}
}
