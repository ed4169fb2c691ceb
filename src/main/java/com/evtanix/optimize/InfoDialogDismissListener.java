package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;
import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * The appointment order page's input error closed, however: its submit button takes taps again.
 */
public class InfoDialogDismissListener implements DialogInterface.OnDismissListener {
    final OrderTransaction transaction;

    public InfoDialogDismissListener(OrderTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The history query's info dialog closed, however: the answer still due to its request 2611
     * is dropped.
     */
    ShowInfoDialogTask parentTask;

    public InfoDialogDismissListener(ShowInfoDialogTask task) {
        this.transaction = null;
        this.parentTask = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (parentTask != null) {
            RequestSender.removeRequest(2611, WeituoHistoryQuery.getInstanceId(parentTask.query));
            return;
        }
        transaction.submitButton.setClickable(true);
    }
}
