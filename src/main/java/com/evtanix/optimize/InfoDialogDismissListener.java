package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoHistoryWeituoQuery;

/**
 * Whenever the info dialog closes, removes request 2611 registered under the query's instance id.
 */
class InfoDialogDismissListener implements DialogInterface.OnDismissListener {
    final ShowInfoDialogTask parentTask;

    InfoDialogDismissListener(ShowInfoDialogTask task) {
        this.parentTask = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestSender.getRequestCenter().removeRequest(2611, WeituoHistoryWeituoQuery.getInstanceId(parentTask.query));
    }
}
