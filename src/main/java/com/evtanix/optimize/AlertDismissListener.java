package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;

/**
 * The answer to a buy-to-repay order closed: the page asks again for its stock's quote and its
 * table of short-sale debts, which the order changed.
 */
public class AlertDismissListener implements DialogInterface.OnDismissListener {
    final RzrqZxMqhq page;

    public AlertDismissListener(RzrqZxMqhq page) {
        this.page = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        page.request();
    }
}
