/*
 * Runnable that applies a model and header values to the flow-funds page's header, attaches that
 * header to the list and refreshes the adapter if present.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFlowFunds;
import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFlowFunds.FlowFundsModel;

public class FlowFundsHeaderTask implements Runnable{
    final GuoJinRzrqFlowFunds flowFunds;
    final FlowFundsModel model;
    final String[] values;

    public FlowFundsHeaderTask(GuoJinRzrqFlowFunds flowFunds,
            FlowFundsModel model, String[] values) {
        this.flowFunds = flowFunds;
        this.model = model;
        this.values = values;
    }

    @Override
    public void run() {
        // The model is set before the values, and the values are passed with the page's header
        // widths.
        flowFunds.header.setModel(model);
        flowFunds.header.setValues(values,
                GuoJinRzrqFlowFunds.getHeaderWidths(flowFunds));
        flowFunds.listview.setListHeader(flowFunds.header);

        // A null adapter only skips the refresh; the header is still attached.
        if (flowFunds.simpleListAdapter != null) {
            flowFunds.simpleListAdapter.notifyDataSetChanged();
        }
    }
}
