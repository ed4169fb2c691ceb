package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

/**
 * OK of a notice of the option exercise page (e.g. a field left empty): only closes it.
 */
public class DismissClickListener implements View.OnClickListener {

    final StockOptionXQ page;
    final Dialog dialog;

    public DismissClickListener(StockOptionXQ page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
