/*
 * Runnable that applies a model and header values to the liabilities page's header, attaches that
 * header to the list and refreshes the adapter if present.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqLiabilities;
import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqLiabilities.LiabilitiesModel;

public class LiabilitiesHeaderTask implements Runnable{
    final GuoJinRzrqLiabilities liabilities;
    final LiabilitiesModel model;
    final String[] values;

    public LiabilitiesHeaderTask(GuoJinRzrqLiabilities liabilities,
            LiabilitiesModel model, String[] values) {
        this.liabilities = liabilities;
        this.model = model;
        this.values = values;
    }

    @Override
    public void run() {
        // The model is set before the values, and the values are passed with the page's header
        // widths from getHeaderWidths.
        liabilities.header.setModel(model);
        liabilities.header.setValues(values,
                GuoJinRzrqLiabilities.getHeaderWidths(liabilities));
        liabilities.listview.setListHeader(liabilities.header);

        // A null adapter only skips the refresh; the header is still attached.
        if (liabilities.simpleListAdapter != null) {
            liabilities.simpleListAdapter.notifyDataSetChanged();
        }
    }
}
