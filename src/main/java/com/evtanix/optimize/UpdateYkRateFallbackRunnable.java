package com.evtanix.optimize;

import android.widget.TextView;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

/**
 * The quote of the contract chosen on the option exercise page when its price or previous close is
 * no number (e.g. "--" before the first trade): the change shows the price's text, in its colour.
 */
public class UpdateYkRateFallbackRunnable implements Runnable {
    final StockOptionXQ.StockDetailSubscriber subscriber;
    final String[] prices;
    final int[] colors;

    public UpdateYkRateFallbackRunnable(StockOptionXQ.StockDetailSubscriber subscriber, String[] prices, int[] colors) {
        this.subscriber = subscriber;
        this.prices = prices;
        this.colors = colors;
    }

    @Override
    public void run() {
        StockOptionXQ page = subscriber.getPage();
        TextView view = StockOptionXQ.getYkView(page);
        view.setText(prices[0]);
        if (colors != null && colors.length > 0) {
            view.setTextColor(StringUtils.colorFor(colors[0], page.getContext()));
        }
    }
}
