/*
 * Runnable that shows the flow-funds page's empty-state view with the no_record_return string,
 * looked up from the page's resources. The text is set first and the view made visible after.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFlowFunds;
import com.evtanix.plat.android.R;

public class FlowFundsEmptyTask implements Runnable{
    final GuoJinRzrqFlowFunds flowFunds;

    public FlowFundsEmptyTask(GuoJinRzrqFlowFunds flowFunds) {
        this.flowFunds = flowFunds;
    }

    @Override
    public void run() {
        GuoJinRzrqFlowFunds.getEmptyView(flowFunds)
                .setText(
                        flowFunds.getResources().getString(
                                R.string.no_record_return));
        GuoJinRzrqFlowFunds.getEmptyView(flowFunds).setVisibility(View.VISIBLE);
    }
}
