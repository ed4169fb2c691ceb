package com.evtanix.optimize;

import android.widget.TextView;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

/**
 * The quote of the contract chosen on the option exercise page: its change against the previous
 * close, to four places, in the colour of the change.
 */
public class UpdateYkRunnable implements Runnable {
    final StockOptionXQ.StockDetailSubscriber subscriber;
    final float change;
    final int color;

    public UpdateYkRunnable(StockOptionXQ.StockDetailSubscriber subscriber, float change, int color) {
        this.subscriber = subscriber;
        this.change = change;
        this.color = color;
    }

    @Override
    public void run() {
        StockOptionXQ page = subscriber.getPage();
        TextView view = StockOptionXQ.getYkView(page);
        view.setText(StockOptionXQ.getPriceFormat(page).format(change));
        view.setTextColor(color);
    }
}
