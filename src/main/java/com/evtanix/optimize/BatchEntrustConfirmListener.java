/*
 * On click, asks BatchOrderTodayEntrust to send its cancel-list request for the held entrust, then
 * dismisses the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTodayEntrust;

/**
 * 确定后发起请求并关闭对话框
 */
public class BatchEntrustConfirmListener implements View.OnClickListener {
    final BatchOrderTodayEntrust dialog;
    final Dialog window;

    public BatchEntrustConfirmListener(BatchOrderTodayEntrust todayEntrust, Dialog dlg) {
        dialog = todayEntrust;
        window = dlg;
    }

    @Override
    public void onClick(View view) {
        // Both the request and the dismissal sit inside this check, so a null window means no
        // request is sent at all.
        if (window != null) {
            BatchOrderTodayEntrust.requestCancelList(dialog);
            window.dismiss();
        }
    }
}
