/*
 * Date picker callback that stores the picked date, formatted by the record, as the record's end
 * date and shows that stored value in the end date view.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;

public class QueryDateSetListener implements DatePickerDialog.OnDateSetListener {
    final GuoJinRzrqWeituoRecord record;

    public QueryDateSetListener(GuoJinRzrqWeituoRecord record) {
        this.record = record;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker gives the month zero-based (0 is January); any adjustment is left to
        // formatDate.
        GuoJinRzrqWeituoRecord.setEndDate(record, GuoJinRzrqWeituoRecord.formatDate(record, year, month, day));
        // Reading back the stored end date keeps the view equal to what the record holds.
        GuoJinRzrqWeituoRecord.getEndDateView(record).setText(GuoJinRzrqWeituoRecord.getEndDate(record));
    }

}
