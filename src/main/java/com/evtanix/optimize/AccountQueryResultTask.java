package com.evtanix.optimize;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Shows the day the appointment orders are for, as the server answered the page's first query.
 */
public class AccountQueryResultTask implements Runnable {
    final OrderTransaction.AccountQueryClient client;
    final String value;

    public AccountQueryResultTask(OrderTransaction.AccountQueryClient client, String value) {
        this.client = client;
        this.value = value;
    }

    @Override
    public void run() {
        OrderTransaction.getOrderDateView(client.getTransaction()).setText(value);
    }
}
