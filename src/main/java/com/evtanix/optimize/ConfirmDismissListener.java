package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.WithDrawalsCommon;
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

    /**
     * The cancel-order page's message closed, however: after a cancel (code 3008) its list is
     * asked for again, or, as the order cancelled was the last, emptied.
     */
    ShowConfirmDialogRunnable withdrawal;

    public ConfirmDismissListener(ShowConfirmDialogRunnable owner) {
        this.transaction = null;
        this.withdrawal = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (withdrawal != null) {
            if (3008 == withdrawal.code && WithDrawalsCommon.getAdapter(withdrawal.owner) != null) {
                // More than one row refreshes the list; one row or none takes the empty-list path.
                if (WithDrawalsCommon.getAdapter(withdrawal.owner).getCount() > 1) {
                    WithDrawalsCommon.refreshData(withdrawal.owner);
                } else {
                    WithDrawalsCommon.handleEmptyList(withdrawal.owner);
                }
            }
            return;
        }
        if (buyToRepay != null) {
            RzrqZxMqhq.getBuyButton(buyToRepay).setClickable(true);
            return;
        }
        XinSBTransaction.doConfirmCancel(transaction);
    }
}
