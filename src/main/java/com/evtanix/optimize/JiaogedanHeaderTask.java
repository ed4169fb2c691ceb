/*
 * Runnable that applies a model and header values to a GuoJinRzrqJiaogedan page's header, attaches
 * that header to the list and refreshes the adapter if present.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqJiaogedan;
import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqJiaogedan.JiaogedanModel;

public class JiaogedanHeaderTask implements Runnable{
    final GuoJinRzrqJiaogedan jiaogedan;
    final JiaogedanModel model;
    final String[] values;

    public JiaogedanHeaderTask(GuoJinRzrqJiaogedan jiaogedan,
            JiaogedanModel model, String[] values) {
        this.jiaogedan = jiaogedan;
        this.model = model;
        this.values = values;
    }

    @Override
    public void run() {
        // The model is set before the values, and the values are passed with the page's header
        // widths.
        jiaogedan.header.setModel(model);
        jiaogedan.header.setValues(values,
                GuoJinRzrqJiaogedan.getHeaderWidths(jiaogedan));
        jiaogedan.listview.setListHeader(jiaogedan.header);
        // A null adapter only skips the refresh; the header is still attached.
        if (jiaogedan.simpleListAdapter != null) {
            jiaogedan.simpleListAdapter.notifyDataSetChanged();
        }
    }
}
