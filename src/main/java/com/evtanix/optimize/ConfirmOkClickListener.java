/*
 * OK-button handler for the confirm dialog. It submits a buy or a sale, chosen by which button the
 * risk-check receiver recorded as pending, and then dismisses the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

class ConfirmOkClickListener implements View.OnClickListener {
    final ConfirmDialogTask host;
    final Dialog dialog;

    ConfirmOkClickListener(ConfirmDialogTask task, Dialog dlg) {
        this.host = task;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        // The pending view is compared by identity with the buy and sale buttons. If it is
        // neither, nothing is submitted, but the dialog still closes.
        if (StockOptionTransaction.RiskCheckReceiver.getPendingView(this.host.holder) == StockOptionTransaction.getBuyButton(this.host.holder.transaction)) {
            StockOptionTransaction.submitBuyOf(this.host.holder.transaction);
        } else if (StockOptionTransaction.RiskCheckReceiver.getPendingView(this.host.holder) == StockOptionTransaction.getSaleButton(this.host.holder.transaction)) {
            StockOptionTransaction.submitSaleOf(this.host.holder.transaction);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
