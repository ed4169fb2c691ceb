/*
 * Runnable that shows a two-button confirm dialog for a risk-check result, in the transaction
 * view's context, with OK and cancel labels taken from string resources. OK goes to
 * ConfirmOkClickListener, which may submit an order, and cancel goes to
 * ConfirmCancelClickListener, which only dismisses.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;
import com.evtanix.plat.android.R;

public class ConfirmDialogTask implements Runnable {
	final StockOptionTransaction.RiskCheckReceiver holder;
	final String title;
	final String message;

	public ConfirmDialogTask(StockOptionTransaction.RiskCheckReceiver holder, String title,
			String message) {
		this.holder = holder;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		String okLabel = holder.transaction.getResources().getString(R.string.button_ok);
		String cancelLabel = holder.transaction.getResources().getString(R.string.button_cancel);
		// createDialog takes the cancel label before the OK label. The buttons are then looked up
		// by ok_btn and cancel_btn, so the dialog layout must hold both ids.
		Dialog dialog = DialogFactory.createDialog(
				holder.transaction.getContext(), title, message, cancelLabel, okLabel);
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new ConfirmOkClickListener(this, dialog));
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new ConfirmCancelClickListener(this, dialog));
		dialog.show();
	}
}
