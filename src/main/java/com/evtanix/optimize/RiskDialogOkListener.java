package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * The confirm button of the bank wealth subscription's risk notice: the notice is taken, it
 * closes.
 */
public class RiskDialogOkListener implements View.OnClickListener {
    final YhlcRgXiNan.UpdateHandler handler;
    final Dialog dialog;

    public RiskDialogOkListener(YhlcRgXiNan.UpdateHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
