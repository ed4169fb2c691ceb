package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;

/**
 * A buy-to-repay order's input error closed, however: the buy button takes clicks again.
 */
public class ResultDismissListener implements DialogInterface.OnDismissListener {
    final RzrqZxMqhq page;

    public ResultDismissListener(RzrqZxMqhq page) {
        this.page = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RzrqZxMqhq.getBuyButton(page).setClickable(true);
    }
}
