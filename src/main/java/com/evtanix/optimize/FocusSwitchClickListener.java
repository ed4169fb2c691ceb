/*
 * Click handler that moves input focus to one field of the transaction form and then closes the
 * dialog. A target of 1 focuses the price field and 2 the volume field. Any other value changes no
 * focus, but the dialog is still dismissed, skipping a null one.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class FocusSwitchClickListener implements View.OnClickListener {
    final StockOptionTransaction transaction;
    final int focusTarget;
    final Dialog dialog;

    public FocusSwitchClickListener(StockOptionTransaction tx, int target, Dialog dlg) {
        this.transaction = tx;
        this.focusTarget = target;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        switch (this.focusTarget) {
            case 1: {
                this.transaction.clearFocus();
                StockOptionTransaction.getPriceEdit(this.transaction).requestFocus();
                break;
            }
            case 2: {
                this.transaction.clearFocus();
                StockOptionTransaction.getVolumeEdit(this.transaction).requestFocus();
                break;
            }
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
