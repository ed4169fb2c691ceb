/*
 * Date-picker callback that stores the chosen start date on a flow-funds page as formatted text
 * and as a key, then shows the text in the start-date view.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFlowFunds;

public class FlowFundsStartDateListener implements DatePickerDialog.OnDateSetListener{
    final GuoJinRzrqFlowFunds flowFunds;

    public FlowFundsStartDateListener(GuoJinRzrqFlowFunds flowFunds) {
        this.flowFunds = flowFunds;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // Both setters run before the view update, which reads the value back with getStartDate;
        // monthOfYear is passed zero-based, as DatePicker gives it.
        GuoJinRzrqFlowFunds.setStartDate(flowFunds,
                GuoJinRzrqFlowFunds.formatDate(flowFunds, year, monthOfYear, dayOfMonth));
        GuoJinRzrqFlowFunds.setStartDateKey(flowFunds,
                GuoJinRzrqFlowFunds.formatDateKey(flowFunds, year, monthOfYear, dayOfMonth));
        GuoJinRzrqFlowFunds.getStartDateView(flowFunds).setText(GuoJinRzrqFlowFunds.getStartDate(flowFunds));
    }
}
