/*
 * Writes the appointment order's tradable amount into its buyable-count view and makes the view
 * visible, run as a Runnable.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Shows the appointment order page's buyable count that its price client heard.
 */
public class CanTradeAmountUpdateTask implements Runnable {
    final OrderTransaction.PriceChangeRequestClient client;

    public CanTradeAmountUpdateTask(OrderTransaction.PriceChangeRequestClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        OrderTransaction transaction = client.getTransaction();
        TextView view = OrderTransaction.getCouldBuyView(transaction);
        // Direction 2 picks "可卖", any other "可买"; amount 300 with unit U reads 可卖300U.
        view.setText((OrderTransaction.getTradeDirection(transaction) == 2 ? "可卖" : "可买")
                + OrderTransaction.getCanTradeAmount(transaction) + OrderTransaction.getVolumeUnit(transaction));
        view.setVisibility(View.VISIBLE);
    }
}
