package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.hkstock.HkStockPermissionOpenAgreement;

/**
 * The OK button of a message dialog of the HK connect agreement page: closes it.
 */
public class MessageDialogOkListener implements View.OnClickListener {
    final HkStockPermissionOpenAgreement page;
    final Dialog dialog;

    public MessageDialogOkListener(HkStockPermissionOpenAgreement page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
