package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * The agree button (title bar) of the electronic contract that the bank wealth subscription shows:
 * signs it with the subscription.
 */
public class AgreeClickListener implements View.OnClickListener {
    final YhlcRgXiNan page;

    public AgreeClickListener(YhlcRgXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.submitAgreement();
    }
}
