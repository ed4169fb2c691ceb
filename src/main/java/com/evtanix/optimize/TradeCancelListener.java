package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * The cancel button of the bank wealth subscription's sign-the-contract dialog: closes it.
 */
public class TradeCancelListener implements View.OnClickListener {
    final YhlcRgXiNan page;
    final Dialog dialog;

    public TradeCancelListener(YhlcRgXiNan page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
