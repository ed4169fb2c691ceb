/*
 * Runs when a list request times out. It ends the refresh, shows a timeout toast, and clears the
 * list's timeout task, so the end of ClearMessagesTask finds nothing to cancel.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.push.PushMessageList;

/**
 * 刷新超时task
 *
 */
public class RefreshTimeoutTask implements Runnable{

    final PushMessageList.TimeoutTask task;
    
    public RefreshTimeoutTask(PushMessageList.TimeoutTask task){
        this.task= task;
    }
    
    @Override
    public void run() {
        task.list.onRefreshComplete();
        ToastUtil.makeText(task.list.getContext(), "请求超时", 2000, 4).show();
        PushMessageList.setTimeoutTask(task.list, (PushMessageList.TimeoutTask)null);
    }

}
