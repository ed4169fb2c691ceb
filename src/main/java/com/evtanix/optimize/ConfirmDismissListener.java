package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;
import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * The new third board page's order confirmation closed, however: its keyboards stay hidden and
 * the dialog is let go ({@link XinSBTransaction#doConfirmCancel}).
 */
public class ConfirmDismissListener implements DialogInterface.OnDismissListener {
    final XinSBTransaction transaction;

    public ConfirmDismissListener(XinSBTransaction transaction) {
        this.transaction = transaction;
    }

    /** The buy-to-repay page's order confirmation closed, however: its buy button takes clicks again. */
    RzrqZxMqhq buyToRepay;

    public ConfirmDismissListener(RzrqZxMqhq page) {
        this.transaction = null;
        this.buyToRepay = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (buyToRepay != null) {
            RzrqZxMqhq.getBuyButton(buyToRepay).setClickable(true);
            return;
        }
        XinSBTransaction.doConfirmCancel(transaction);
    }
}
