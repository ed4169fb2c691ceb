/*
 * Dialog button handler that moves focus to a transaction input chosen at construction: target 1
 * selects the price input and target 2 the amount input.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class FocusOnClickListener implements DialogInterface.OnClickListener {

    final GuoJinRzrqTransaction transaction;
    final int target;

    public FocusOnClickListener(GuoJinRzrqTransaction guoJinRzrqTransaction, int target) {
        this.transaction = guoJinRzrqTransaction;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Focus is cleared on the whole transaction view first so the request lands on a single
        // field. Any other target value leaves focus unchanged.
        switch (this.target) {
            case 1:
                this.transaction.clearFocus();
                GuoJinRzrqTransaction.getPriceEdit(this.transaction).requestFocus();
                break;
            case 2:
                this.transaction.clearFocus();
                GuoJinRzrqTransaction.getAmountEdit(this.transaction).requestFocus();
                break;
            default:
                break;
        }
    }

}
