package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * The sign button of the bank wealth subscription's sign-the-contract dialog: closes it and asks
 * for the contract's page, the file that the server's message names after its text
 * ("text|file"), which the page then shows to be agreed to.
 */
public class TradeOkListener implements View.OnClickListener {
    final YhlcRgXiNan page;
    final String[] message;
    final Dialog dialog;

    public TradeOkListener(YhlcRgXiNan page, String[] message, Dialog dialog) {
        this.page = page;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        page.requestHtml(message[1]);
    }
}
