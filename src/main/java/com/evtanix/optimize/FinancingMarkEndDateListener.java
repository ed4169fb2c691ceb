/*
 * Date-picker callback that stores the chosen end date on a financing-mark page as both display
 * text and a key, then shows the display text in the end-date view.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;

public class FinancingMarkEndDateListener implements DatePickerDialog.OnDateSetListener{
    final GuoJinRzrqFinancingMark financingMark;

    public FinancingMarkEndDateListener(GuoJinRzrqFinancingMark financingMark) {
        this.financingMark = financingMark;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // monthOfYear arrives zero-based from DatePicker (0 is January) and is passed as received
        // to both formatters.
        GuoJinRzrqFinancingMark.setEndDate(financingMark, GuoJinRzrqFinancingMark.formatDate(financingMark, year,
                monthOfYear, dayOfMonth));
        GuoJinRzrqFinancingMark.setEndDateKey(financingMark, GuoJinRzrqFinancingMark.formatDateKey(financingMark, year,
                monthOfYear, dayOfMonth));
        // The view text is read back through getEndDate, so it shows exactly what was stored.
        GuoJinRzrqFinancingMark.getEndDateView(financingMark).setText(GuoJinRzrqFinancingMark.getEndDate(financingMark));
    }
}
