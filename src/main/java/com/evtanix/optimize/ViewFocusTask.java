package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;

/**
 * Gives an input of the buy-to-repay page the focus, once the page's current work is done.
 */
public class ViewFocusTask implements Runnable {
    final RzrqZxMqhq page;
    final View view;

    public ViewFocusTask(RzrqZxMqhq page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void run() {
        view.requestFocus();
    }
}
