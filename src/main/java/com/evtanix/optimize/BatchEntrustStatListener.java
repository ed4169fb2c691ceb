/*
 * On click, reads the instance id of the held BatchOrderTodayEntrust and sends a fixed request
 * through RequestSender addressed to that instance.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTodayEntrust;

/**
 * 发起请求后关闭对话框
 */
public class BatchEntrustStatListener implements View.OnClickListener {
    final BatchOrderTodayEntrust dialog;
    final Dialog window;

    public BatchEntrustStatListener(BatchOrderTodayEntrust todayEntrust, Dialog dlg) {
        dialog = todayEntrust;
        window = dlg;
    }

    @Override
    public void onClick(View view) {
        int respIntanceId = BatchOrderTodayEntrust.instanceIdOf(dialog);
        RequestSender.request(2610, 22303, respIntanceId, null);
        // The dialog is closed only after the request call returns, and window must be non-null
        // here.
        window.dismiss();
    }
}
