package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;

/**
 * OK on the outcome of a transfer: the form is emptied and the page asks again for the cash
 * that may go out and the transfers booked.
 */
public class PositiveButtonListener implements DialogInterface.OnClickListener {
    final WeituoAppointmenStockToBank page;

    public PositiveButtonListener(WeituoAppointmenStockToBank page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WeituoAppointmenStockToBank.MessageHandler handler = WeituoAppointmenStockToBank.getHandler(page);
        if (handler != null) {
            handler.sendEmptyMessage(WeituoAppointmenStockToBank.HANLDER_CLEAR_DATA);
        }
        WeituoAppointmenStockToBank.PollingRequester poller = WeituoAppointmenStockToBank.getPoller(page);
        if (poller != null) {
            poller.request();
        }
    }
}
