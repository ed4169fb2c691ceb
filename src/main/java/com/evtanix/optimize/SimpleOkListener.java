package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * The OK button of the bank wealth subscription's notice: closes it.
 */
public class SimpleOkListener implements View.OnClickListener {
    final YhlcRgXiNan page;
    final Dialog dialog;

    public SimpleOkListener(YhlcRgXiNan page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
