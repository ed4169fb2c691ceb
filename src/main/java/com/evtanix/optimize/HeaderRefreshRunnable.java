/*
 * Applies a new header model and column values to the record's list header, then sets that header
 * on the list view again and tells the adapter to redraw.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;
import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord.HeaderModel;

public class HeaderRefreshRunnable implements Runnable {
    final GuoJinRzrqWeituoRecord record;
    final HeaderModel model;
    final String[] values;

    public HeaderRefreshRunnable(GuoJinRzrqWeituoRecord record, HeaderModel model, String[] values) {
        this.record = record;
        this.model = model;
        this.values = values;
    }

    @Override
    public void run() {
        record.header.setModel(model);
        // The record's current sort index is passed along with the values.
        record.header.setValues(values, GuoJinRzrqWeituoRecord.getSortIndex(record));
        record.listview.setListHeader(record.header);
        // The adapter may not exist yet; in that case only the header is updated.
        if (record.simpleListAdapter != null) {
            record.simpleListAdapter.notifyDataSetChanged();
        }
    }

}
