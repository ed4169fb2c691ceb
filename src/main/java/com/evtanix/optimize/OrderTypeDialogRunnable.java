/*
 * Builds and shows a single-choice dialog titled "市价委托方式" for the transaction. The item list
 * depends on the transaction's price mode, and the checked index and a single check listener come
 * from the transaction.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class OrderTypeDialogRunnable implements Runnable {
    final GuoJinRzrqTransaction transaction;

    public OrderTypeDialogRunnable(GuoJinRzrqTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void run() {
         AlertDialog.Builder builder = new AlertDialog.Builder(transaction.getContext());
                builder.setTitle("市价委托方式");
                GuoJinRzrqTransaction.getCodeEdit(transaction).getText().toString();
                // If the price mode is null, no dialog is built or shown.
                if (GuoJinRzrqTransaction.getPriceMode(transaction) != null) {
                    if (GuoJinRzrqTransaction.getPriceMode(transaction).equals("0")) {
                        // Mode "0" uses the market price items and mode "1" the limit price items.
                        // Any other non-null mode still shows the dialog with its title and cancel
                        // button but no items.
                        builder.setSingleChoiceItems(GuoJinRzrqTransaction.getMarketPriceItems(transaction), GuoJinRzrqTransaction.getCheckedIndex(transaction),
                                GuoJinRzrqTransaction.getCheckListener(transaction));
                    } else if (GuoJinRzrqTransaction.getPriceMode(transaction).equals("1")) {
                        builder.setSingleChoiceItems(GuoJinRzrqTransaction.getLimitPriceItems(transaction), GuoJinRzrqTransaction.getCheckedIndex(transaction),
                                GuoJinRzrqTransaction.getCheckListener(transaction));
                    }
                    // The cancel button shares the check listener, so that listener also receives
                    // the cancel press.
                    builder.setNegativeButton("取消", GuoJinRzrqTransaction.getCheckListener(transaction));
                    builder.show();
                }
    }

}
