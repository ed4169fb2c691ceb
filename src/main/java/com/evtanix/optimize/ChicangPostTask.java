package com.evtanix.optimize;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.weituo.component.xsb.XinSBChicangList;

/**
 * Shows the new third board holdings' new table on the page's thread: the header takes the model
 * and its titles (in the column order the list keeps), and the rows are redrawn.
 */
public class ChicangPostTask implements Runnable {
    final XinSBChicangList list;
    final ColumnDragableTableWeiTuo.ColumnTableModel model;
    final String[] titles;

    public ChicangPostTask(XinSBChicangList list, ColumnDragableTableWeiTuo.ColumnTableModel model, String[] titles) {
        this.list = list;
        this.model = model;
        this.titles = titles;
    }

    @Override
    public void run() {
        list.header.setModel(model);
        list.header.setValues(titles, XinSBChicangList.getColumnOrder(list), model.ids);
        list.listview.setListHeader(list.header);
        list.simpleListAdapter.notifyDataSetChanged();
    }
}
