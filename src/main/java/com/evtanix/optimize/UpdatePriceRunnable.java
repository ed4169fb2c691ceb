package com.evtanix.optimize;

import android.widget.TextView;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

/**
 * The quote of the contract chosen on the option exercise page: its price, to four places, in the
 * colour of its change (a price that is no number shows as it came).
 */
public class UpdatePriceRunnable implements Runnable {
    final StockOptionXQ.StockDetailSubscriber subscriber;
    final String[] prices;
    final int color;

    public UpdatePriceRunnable(StockOptionXQ.StockDetailSubscriber subscriber, String[] prices, int color) {
        this.subscriber = subscriber;
        this.prices = prices;
        this.color = color;
    }

    @Override
    public void run() {
        StockOptionXQ page = subscriber.getPage();
        TextView view = StockOptionXQ.getPriceView(page);
        try {
            view.setText(StockOptionXQ.getPriceFormat(page).format(Double.parseDouble(prices[0])));
        } catch (NumberFormatException e) {
            view.setText(prices[0]);
        }
        view.setTextColor(color);
    }
}
