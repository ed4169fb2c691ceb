/*
 * Puts a loaded contract table on the unsigning page. run gives the page's header the new column
 * model and its titles, then tells the page's adapter that its data changed.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.jhlc.JhlcContractUnsign;

/**
 * The signed contracts came: the header titles their columns and the list shows the model.
 */
public class JhlcContractTableRunnable implements Runnable {
    final JhlcContractUnsign page;
    final ColumnDragableTableWeiTuo.ColumnTableModel model;
    final String[] titles;

    public JhlcContractTableRunnable(JhlcContractUnsign page, ColumnDragableTableWeiTuo.ColumnTableModel model,
            String[] titles) {
        this.page = page;
        this.model = model;
        this.titles = titles;
    }

    @Override
    public void run() {
        // The model is set before the titles, so setValues labels the columns of the new model.
        page.header.setModel(model);
        page.header.setValues(titles, null, null);
        // The adapter refreshes last, once the header already holds the new model and titles.
        JhlcContractUnsign.getAdapter(page).notifyDataSetChanged();
    }
}
