package com.evtanix.optimize;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.weituo.component.rzrq.RzrqDbpTransaction;

/**
 * Shows a new table of the collateral holdings on the page's thread: the header titles the
 * server's columns (the list's adapter has the rows already).
 */
public class TableStructRunnable implements Runnable {
    final RzrqDbpTransaction page;
    final ColumnDragableTableWeiTuo.ColumnTableModel model;
    final String[] heads;

    public TableStructRunnable(RzrqDbpTransaction page, ColumnDragableTableWeiTuo.ColumnTableModel model, String[] heads) {
        this.page = page;
        this.model = model;
        this.heads = heads;
    }

    @Override
    public void run() {
        page.header.setModel(model);
        page.header.setValues(heads, null, model.ids);
    }
}
