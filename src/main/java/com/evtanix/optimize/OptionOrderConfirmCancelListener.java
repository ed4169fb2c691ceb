/*
 * Cancel handler for an option order confirm dialog. It only dismisses the dialog, skipping a null
 * one, and leaves the transaction it holds untouched, so no order is sent.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class OptionOrderConfirmCancelListener implements View.OnClickListener {
    final StockOptionTransaction transaction;
    final Dialog dialog;

    public OptionOrderConfirmCancelListener(StockOptionTransaction tx, Dialog dlg) {
        this.transaction = tx;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
