package com.evtanix.optimize;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.weituo.component.kfsjj.KFSJJdrwt;

/**
 * Shows a new table of the open-end fund orders of the day on the page's thread: the header
 * titles the server's columns (the list's adapter has the rows already).
 */
public class DrwtTableUpdateTask implements Runnable {
    final KFSJJdrwt page;
    final ColumnDragableTableWeiTuo.ColumnTableModel model;
    final String[] titles;

    public DrwtTableUpdateTask(KFSJJdrwt page, ColumnDragableTableWeiTuo.ColumnTableModel model, String[] titles) {
        this.page = page;
        this.model = model;
        this.titles = titles;
    }

    @Override
    public void run() {
        page.header.setModel(model);
        page.header.setValues(titles, null, model.ids);
    }
}
