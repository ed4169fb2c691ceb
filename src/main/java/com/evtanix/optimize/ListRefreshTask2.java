package com.evtanix.optimize;

import com.evtanix.android.component.xinan.XNJDZList;

/** Redraws an article list's rows from the articles it has, as a refresh starts. */
public class ListRefreshTask2 implements Runnable {
    final XNJDZList list;

    public ListRefreshTask2(XNJDZList list) {
        this.list = list;
    }

    @Override
    public void run() {
        XNJDZList.getAdapter(list).setItems(XNJDZList.getItems(list));
    }
}
