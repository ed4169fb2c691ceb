/*
 * Date-picker callback that stores the chosen end date on a flow-funds page as formatted text and
 * as a key, then shows the text in the end-date view.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFlowFunds;

public class FlowFundsEndDateListener implements DatePickerDialog.OnDateSetListener{
    final GuoJinRzrqFlowFunds flowFunds;

    public FlowFundsEndDateListener(GuoJinRzrqFlowFunds flowFunds) {
        this.flowFunds = flowFunds;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // Both setters run before the view update, which reads the value back with getEndDate;
        // monthOfYear is passed zero-based, as DatePicker gives it.
        GuoJinRzrqFlowFunds.setEndDate(flowFunds,
                GuoJinRzrqFlowFunds.formatDate(flowFunds, year, monthOfYear, dayOfMonth));
        GuoJinRzrqFlowFunds.setEndDateKey(flowFunds,
                GuoJinRzrqFlowFunds.formatDateKey(flowFunds, year, monthOfYear, dayOfMonth));
        GuoJinRzrqFlowFunds.getEndDateView(flowFunds).setText(GuoJinRzrqFlowFunds.getEndDate(flowFunds));
    }
}
