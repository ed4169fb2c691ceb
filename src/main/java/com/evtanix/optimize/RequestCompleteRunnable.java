package com.evtanix.optimize;

import com.evtanix.android.component.MessageCenterNew;

/**
 * Shows the messages a request of the message centre brought, on the main thread: the refresh
 * ends and the list is grouped again; the all tab goes on asking for older messages while it has
 * too few unread ones.
 */
public class RequestCompleteRunnable implements Runnable {
    final MessageCenterNew.RequestTask task;

    public RequestCompleteRunnable(MessageCenterNew.RequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.list.onRefreshComplete();
        task.list.showNormal(true);
    }
}
