/*
 * Click handler that submits the transaction, whichever view was clicked; it calls submit directly
 * and makes no checks of its own.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class TransactionClickListener implements View.OnClickListener {
    final GuoJinRzrqTransaction transaction;

    public TransactionClickListener(GuoJinRzrqTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onClick(View v) {
        transaction.submit();
    }

}
