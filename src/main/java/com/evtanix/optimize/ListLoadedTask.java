package com.evtanix.optimize;

import com.evtanix.android.component.xinan.XNJDZList;

/** Shows what a load of an article list brought: the refresh ends, the rows and the empty tip follow the articles. */
public class ListLoadedTask implements Runnable {
    final XNJDZList.LoadTask task;

    public ListLoadedTask(XNJDZList.LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        XNJDZList list = task.list;
        list.onRefreshComplete();
        if (XNJDZList.getAdapter(list) != null) {
            XNJDZList.getAdapter(list).setItems(XNJDZList.getItems(list));
        }
        XNJDZList.showEmptyView(list);
    }
}
