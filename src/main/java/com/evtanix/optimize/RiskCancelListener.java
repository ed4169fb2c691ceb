package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * The cancel button of the bank wealth subscription's risk test dialog: closes it.
 */
public class RiskCancelListener implements View.OnClickListener {
    final YhlcRgXiNan page;
    final Dialog dialog;

    public RiskCancelListener(YhlcRgXiNan page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
