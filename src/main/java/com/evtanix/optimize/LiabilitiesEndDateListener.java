/*
 * Date-picker callback that stores the chosen end date on a liabilities page as formatted text and
 * as a key, then shows the text in the end-date view.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqLiabilities;

public class LiabilitiesEndDateListener implements DatePickerDialog.OnDateSetListener{
    final GuoJinRzrqLiabilities liabilities;

    public LiabilitiesEndDateListener(GuoJinRzrqLiabilities liabilities) {
        this.liabilities = liabilities;
    }

    @Override
    public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
        // arg1, arg2 and arg3 are year, zero-based month and day, in OnDateSetListener order. Both
        // setters run before the view reads the value back.
        GuoJinRzrqLiabilities.setEndDate(liabilities, GuoJinRzrqLiabilities.formatDate(liabilities, arg1,
                arg2, arg3));
        GuoJinRzrqLiabilities.setEndDateKey(liabilities, GuoJinRzrqLiabilities.formatDateKey(liabilities, arg1,
                arg2, arg3));
        GuoJinRzrqLiabilities.getEndDateView(liabilities).setText(GuoJinRzrqLiabilities.getEndDate(liabilities));
    }
}
