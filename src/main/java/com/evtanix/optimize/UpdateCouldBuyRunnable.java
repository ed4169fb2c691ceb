/*
 * Reads the trade page from the held refresh task, then writes the page's buyable share count into
 * the page's count view and makes that view visible.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * Shows the new third board page's buyable count that its refresh task heard.
 */
public class UpdateCouldBuyRunnable implements Runnable {
    final XinSBTransaction.RefreshTask task;

    public UpdateCouldBuyRunnable(XinSBTransaction.RefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        XinSBTransaction transaction = task.getTransaction();
        TextView view = XinSBTransaction.getCouldBuyView(transaction);
        // The count sits between two fixed words, so a count of 300 gives "可买300股".
        view.setText("可买" + XinSBTransaction.getCouldBuyCount(transaction) + "股");
        view.setVisibility(View.VISIBLE);
    }
}
