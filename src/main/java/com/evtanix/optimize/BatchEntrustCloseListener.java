/*
 * Behaves exactly like BatchEntrustCancelListener: a click dismisses the given Dialog, and the
 * held entrust object is never read.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTodayEntrust;

/**
 * 点击后关闭对话框
 */
public class BatchEntrustCloseListener implements View.OnClickListener {
    final BatchOrderTodayEntrust dialog;
    final Dialog window;

    public BatchEntrustCloseListener(BatchOrderTodayEntrust todayEntrust, Dialog dlg) {
        dialog = todayEntrust;
        window = dlg;
    }

    @Override
    public void onClick(View view) {
        // A null window turns the click into a no-op.
        if (window != null) {
            window.dismiss();
        }
    }
}
