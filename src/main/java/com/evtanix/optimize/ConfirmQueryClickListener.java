/*
 * Click handler that sends a query request built from the transaction's request and price frame
 * ids, its instance id and an empty last argument. It then dismisses the dialog if one was given.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class ConfirmQueryClickListener implements View.OnClickListener {
	final StockOptionTransaction transaction;
	final Dialog dialog;

	public ConfirmQueryClickListener(StockOptionTransaction tx, Dialog dlg) {
		this.transaction = tx;
		this.dialog = dlg;
	}

	@Override
	public void onClick(View v) {
		RequestSender.sendQueryRequest(
				StockOptionTransaction.getRequestFrameId(),
				StockOptionTransaction.getPriceFrameId(),
				StockOptionTransaction.getInstanceIdOf(this.transaction), "");
		if (this.dialog != null)
			this.dialog.dismiss();
	}
}
