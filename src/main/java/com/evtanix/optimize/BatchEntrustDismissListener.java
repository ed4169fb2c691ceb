/*
 * Click handler that dismisses its Dialog unconditionally. Unlike the cancel and close listeners
 * it has no null check, so it must be built with a non-null window.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTodayEntrust;

/**
 * 点击后关闭对话框
 */
public class BatchEntrustDismissListener implements View.OnClickListener {
    final BatchOrderTodayEntrust dialog;
    final Dialog window;

    public BatchEntrustDismissListener(BatchOrderTodayEntrust todayEntrust, Dialog dlg) {
        dialog = todayEntrust;
        window = dlg;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
