package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.hkstock.HkStockPermissionOpen;

/**
 * The OK button of the HK connect permission page's notice: closes the notice.
 */
public class NoticeDialogOkListener implements View.OnClickListener {
    final HkStockPermissionOpen page;
    final Dialog dialog;

    public NoticeDialogOkListener(HkStockPermissionOpen page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
