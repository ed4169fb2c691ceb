package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * The risk test button of the bank wealth subscription's risk test dialog: closes it and opens
 * the risk test (frame 2642).
 */
public class RiskOkListener implements View.OnClickListener {
    static final int RISK_TEST_FRAME = 2642;

    final YhlcRgXiNan page;
    final Dialog dialog;

    public RiskOkListener(YhlcRgXiNan page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RequestSender.send(new RequestMessage(0, RISK_TEST_FRAME));
    }
}
