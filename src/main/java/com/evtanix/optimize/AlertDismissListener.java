package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;
import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;

/**
 * The answer to a buy-to-repay order closed: the page asks again for its stock's quote and its
 * table of short-sale debts, which the order changed.
 */
public class AlertDismissListener implements DialogInterface.OnDismissListener {
    final RzrqZxMqhq page;

    public AlertDismissListener(RzrqZxMqhq page) {
        this.page = page;
    }

    /**
     * The history query's alert closed, however: the answer still due to its request 2611 is
     * dropped.
     */
    AlertMessageTask parentTask;

    public AlertDismissListener(AlertMessageTask task) {
        this.page = null;
        this.parentTask = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (parentTask != null) {
            RequestSender.removeRequest(2611, WeituoHistoryQuery.getInstanceId(parentTask.query));
            return;
        }
        page.request();
    }
}
