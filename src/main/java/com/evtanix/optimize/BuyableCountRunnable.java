/*
 * Shows the transaction's available count as a "可买…股" label on its available view. It reads
 * everything through the CountTask's transaction and makes the view visible if it was INVISIBLE.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class BuyableCountRunnable implements Runnable {
    final GuoJinRzrqTransaction.CountTask owner;

    public BuyableCountRunnable(GuoJinRzrqTransaction.CountTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GuoJinRzrqTransaction.getAvailableView(owner.transaction).setText(
                "可买" + GuoJinRzrqTransaction.getAvailableCount(owner.transaction) + "股");
        // Only INVISIBLE is switched to VISIBLE; a view that was set to GONE stays gone.
        if (GuoJinRzrqTransaction.getAvailableView(owner.transaction).getVisibility() == View.INVISIBLE) {
            GuoJinRzrqTransaction.getAvailableView(owner.transaction).setVisibility(View.VISIBLE);
        }
    }

}
