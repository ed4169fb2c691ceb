/*
 * Single-choice handler for the price-mode dialog. It stores the tapped index on the transaction,
 * shows the matching codesA entry in the shijia label, and dismisses the dialog. Tapped indexes
 * other than 1 only update the label.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;
import com.evtanix.plat.android.R;

class PriceModeChoiceListener implements DialogInterface.OnClickListener {
	final PriceModeDialogTask host;

	PriceModeChoiceListener(PriceModeDialogTask task) {
		this.host = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StockOptionTransaction.setSelectedIndex(this.host.transaction, which);
		StockOptionTransaction.getShijiaContent(this.host.transaction).setText(
				StockOptionTransaction.getCodesA(this.host.transaction)[StockOptionTransaction.getSelectedIndex(this.host.transaction)]);
		// Index 1 swaps the label for the editable price field: the check gets the
		// ggqq_xianjia_for drawable, the label is hidden, and the price field and its sub and add
		// buttons are shown and enabled.
		if (StockOptionTransaction.getSelectedIndex(this.host.transaction) == 1) {
			StockOptionTransaction.getShijiaCheck(this.host.transaction).setBackgroundDrawable(
					this.host.transaction.getResources().getDrawable(R.drawable.ggqq_xianjia_for));
			StockOptionTransaction.getShijiaContent(this.host.transaction).setVisibility(View.GONE);
			StockOptionTransaction.getPriceEdit(this.host.transaction).setVisibility(View.VISIBLE);
			StockOptionTransaction.getPriceSub(this.host.transaction).setEnabled(true);
			StockOptionTransaction.getPriceAdd(this.host.transaction).setEnabled(true);
		}
		dialog.dismiss();
	}
}
