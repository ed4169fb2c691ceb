package com.evtanix.optimize;

import android.widget.TextView;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

/**
 * The quote of the contract chosen on the option exercise page: its change in percent, to four
 * places (a rate that is no number shows as it came), in the colour of the change.
 */
public class UpdateYkRateRunnable implements Runnable {
    final StockOptionXQ.StockDetailSubscriber subscriber;
    final String[] rates;
    final int color;

    public UpdateYkRateRunnable(StockOptionXQ.StockDetailSubscriber subscriber, String[] rates, int color) {
        this.subscriber = subscriber;
        this.rates = rates;
        this.color = color;
    }

    @Override
    public void run() {
        StockOptionXQ page = subscriber.getPage();
        TextView view = StockOptionXQ.getYkRateView(page);
        try {
            view.setText(StockOptionXQ.getRateFormat(page).format(Double.parseDouble(rates[0])) + "%");
        } catch (NumberFormatException e) {
            view.setText(rates[0]);
        }
        view.setTextColor(color);
    }
}
