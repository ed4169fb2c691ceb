package com.evtanix.optimize;

import android.app.AlertDialog;
import android.view.View;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;

/**
 * The user agrees to the transfer agreement: the page tells the server (frame 2647, page 22413),
 * whose answer marks it signed, and the dialog closes.
 */
public class AgreementOkListener implements View.OnClickListener {
    public static final int FRAME_ID = 2647;
    public static final int PAGE_ID = 22413;
    final WeituoAppointmenStockToBank page;
    final AlertDialog dialog;

    public AgreementOkListener(WeituoAppointmenStockToBank page, AlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RequestSender.request(FRAME_ID, PAGE_ID, WeituoAppointmenStockToBank.getBankInstanceId(page), null);
        dialog.dismiss();
    }
}
