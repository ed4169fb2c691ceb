package com.evtanix.optimize;

import com.evtanix.android.component.xinan.XNJDZList;

/** An article list's load took too long: the refresh ends, the user is told, and the empty tip shows while there are no articles. */
public class TimeoutRunnable implements Runnable {
    final XNJDZList.TimeoutTask task;

    public TimeoutRunnable(XNJDZList.TimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.list.onRefreshComplete();
        ToastUtil.makeText(task.list.getContext(), "请求超时", 2000, 4).show();
        XNJDZList.showEmptyView(task.list);
    }
}
