package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Offers the market order types of the stock's account type (the page's price mode: 1, 2, 4 or
 * 5), the one chosen checked; a choice goes to the page's price type listener.
 */
public class ShiJiaDialogTask implements Runnable {
    final OrderTransaction transaction;

    public ShiJiaDialogTask(OrderTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void run() {
        String mode = OrderTransaction.getPriceMode(transaction);
        String[] names = "1".equals(mode) ? OrderTransaction.getPriceNameArray1(transaction)
                : "2".equals(mode) ? OrderTransaction.getPriceNameArray2(transaction)
                : "4".equals(mode) ? OrderTransaction.getPriceNameArray4(transaction)
                : "5".equals(mode) ? OrderTransaction.getPriceNameArray5(transaction) : null;
        if (names == null) {
            return;
        }
        new AlertDialog.Builder(transaction.getContext())
                .setTitle("市价委托类型")
                .setSingleChoiceItems(names, OrderTransaction.getSelectedIndex(transaction),
                        OrderTransaction.getPriceTypeListener(transaction))
                .setNegativeButton("取消", OrderTransaction.getPriceTypeListener(transaction))
                .show();
    }
}
