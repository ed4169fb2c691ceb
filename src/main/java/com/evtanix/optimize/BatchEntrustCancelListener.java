/*
 * Click handler tied to a BatchOrderTodayEntrust and its Dialog. onClick does nothing but dismiss
 * the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTodayEntrust;

/**
 * 点击后关闭对话框
 */
public class BatchEntrustCancelListener implements View.OnClickListener {
    final BatchOrderTodayEntrust dialog;
    final Dialog window;

    public BatchEntrustCancelListener(BatchOrderTodayEntrust todayEntrust, Dialog dlg) {
        dialog = todayEntrust;
        window = dlg;
    }

    @Override
    public void onClick(View view) {
        // When the listener was built with a null window, the click is a no-op instead of
        // throwing.
        if (window != null) {
            window.dismiss();
        }
    }
}
