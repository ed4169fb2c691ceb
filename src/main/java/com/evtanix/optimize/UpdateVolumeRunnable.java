package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

/**
 * The quote of the contract chosen on the option exercise page: its name and code.
 */
public class UpdateVolumeRunnable implements Runnable {
    final StockOptionXQ.StockDetailSubscriber subscriber;
    final String[] codes;
    final String[] names;

    public UpdateVolumeRunnable(StockOptionXQ.StockDetailSubscriber subscriber, String[] codes, String[] names) {
        this.subscriber = subscriber;
        this.codes = codes;
        this.names = names;
    }

    @Override
    public void run() {
        StockOptionXQ.getStockInfoView(subscriber.getPage()).setText(names[0] + " " + codes[0]);
    }
}
