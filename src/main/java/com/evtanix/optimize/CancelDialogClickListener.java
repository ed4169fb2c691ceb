/*
 * Click handler that closes the dialog it was given, without sending a request or changing the
 * page.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 取消对话框点击listener
 */
public class CancelDialogClickListener implements View.OnClickListener {
    
    final GuoZhaiJiaoYiPage page;
    final Dialog dialog;

    public CancelDialogClickListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage, Dialog dialog) {
        this.page = guoZhaiJiaoYiPage;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing also runs any dismiss listener registered on the same dialog.
        this.dialog.dismiss();
    }
}
