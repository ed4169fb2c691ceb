/*
 * Cancel-button handler for the borrow-amount input dialog. A click dismisses the dialog when one
 * was given and changes none of the row's text or the page's stored amounts.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class BorrowAmountCancelListener implements View.OnClickListener {
    final BorrowAmountInputClickListener parentListener;
    final Dialog dialog;

    BorrowAmountCancelListener(BorrowAmountInputClickListener parentListener, Dialog dialog) {
        this.parentListener = parentListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
