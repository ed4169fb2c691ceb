package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * The new third board page's answer dialog closed (an order sent, or refused): the holdings and
 * the stock's data are asked for again, as the order may have changed them.
 */
public class OrderDialogDismissListener implements DialogInterface.OnDismissListener {
    final XinSBTransaction transaction;

    public OrderDialogDismissListener(XinSBTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        XinSBTransaction.getChicangList(transaction).request();
        XinSBTransaction.doRefresh(transaction);
    }
}
