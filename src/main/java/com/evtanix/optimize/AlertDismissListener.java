package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoHistoryWeituoQueryguangzhou;

/**
 * Removes request 2611 for the guangzhou query's instance id whenever the alert is dismissed.
 */
class AlertDismissListener implements DialogInterface.OnDismissListener {
    final AlertMessageTask parentTask;

    AlertDismissListener(AlertMessageTask task) {
        this.parentTask = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestSender.getRequestCenter().removeRequest(2611, WeituoHistoryWeituoQueryguangzhou.getInstanceId(parentTask.query));
    }
}
