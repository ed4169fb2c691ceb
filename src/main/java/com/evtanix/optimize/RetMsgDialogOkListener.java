package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.hkstock.HkStockPermissionOpenAgreement;

/**
 * The OK button of the dialog with the server's answer to opening the HK connect permission:
 * closes it and goes back to the permission page, which asks for the account's state again.
 */
public class RetMsgDialogOkListener implements View.OnClickListener {
    final HkStockPermissionOpenAgreement page;
    final Dialog dialog;

    public RetMsgDialogOkListener(HkStockPermissionOpenAgreement page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RequestSender.send(new BrowserBackEvent(1));
    }
}
