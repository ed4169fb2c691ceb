package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * The two items of the deal-confirmation pages' title bar (tagged 0 and 1 by
 * {@link ViewFactory#createTitleTextViews}): refresh the stock's data, or open today's intent
 * orders.
 */
public class RefreshMenuListener implements View.OnClickListener {
    final XinSBTransaction transaction;

    public RefreshMenuListener(XinSBTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onClick(View v) {
        if (Integer.valueOf(0).equals(v.getTag())) {
            XinSBTransaction.doRefresh(transaction);
        } else {
            XinSBTransaction.doGotoYXD(transaction);
        }
    }
}
