package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqDbpTransaction;

/**
 * Gives a field of the collateral transfer page the focus, once the page's current work is done.
 */
public class FocusRunnable implements Runnable {
    final RzrqDbpTransaction page;
    final View view;

    public FocusRunnable(RzrqDbpTransaction page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void run() {
        view.requestFocus();
    }
}
