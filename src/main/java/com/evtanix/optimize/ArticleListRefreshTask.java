package com.evtanix.optimize;

import com.evtanix.android.component.xinan.XNJDZList;

/** Redraws an article list's rows from the articles it has, as a refresh starts. */
public class ArticleListRefreshTask implements Runnable {
    final XNJDZList list;

    public ArticleListRefreshTask(XNJDZList list) {
        this.list = list;
    }

    @Override
    public void run() {
        XNJDZList.getAdapter(list).setItems(XNJDZList.getItems(list));
    }
}
