package com.evtanix.optimize;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Sends, for the appointment order page's price client, the question of how much may be bought at
 * the price typed; the answer goes to the client.
 */
public class PriceChangeRequestTask implements Runnable {
    static final int BUY_FRAME = 2682, BUY_PAGE = 1804;
    final OrderTransaction.PriceChangeRequestClient client;
    final String content;

    public PriceChangeRequestTask(OrderTransaction.PriceChangeRequestClient client, String content) {
        this.client = client;
        this.content = content;
    }

    @Override
    public void run() {
        RequestSender.request(BUY_FRAME, BUY_PAGE, OrderTransaction.PriceChangeRequestClient.accessInstanceId(client), content);
    }
}
