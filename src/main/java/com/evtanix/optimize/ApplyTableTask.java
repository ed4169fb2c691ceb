package com.evtanix.optimize;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;

/**
 * Shows a new table of the short-sale debts on the buy-to-repay page's thread: the header titles
 * the server's columns (the list's adapter has the rows already).
 */
public class ApplyTableTask implements Runnable {
    final RzrqZxMqhq page;
    final ColumnDragableTableWeiTuo.ColumnTableModel model;
    final String[] headers;

    public ApplyTableTask(RzrqZxMqhq page, ColumnDragableTableWeiTuo.ColumnTableModel model, String[] headers) {
        this.page = page;
        this.model = model;
        this.headers = headers;
    }

    @Override
    public void run() {
        page.header.setModel(model);
        page.header.setValues(headers, null, model.columnIds);
    }
}
