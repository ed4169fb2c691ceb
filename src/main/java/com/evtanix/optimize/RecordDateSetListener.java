/*
 * Date picker callback that stores the picked date, formatted by the record, as the record's start
 * date and puts that stored value in the start date view.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;

public class RecordDateSetListener implements DatePickerDialog.OnDateSetListener {
    final GuoJinRzrqWeituoRecord record;

    public RecordDateSetListener(GuoJinRzrqWeituoRecord record) {
        this.record = record;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker's month is zero-based; turning the numbers into text is left to formatDate.
        GuoJinRzrqWeituoRecord.setStartDate(record, GuoJinRzrqWeituoRecord.formatDate(record, year, month, day));
        GuoJinRzrqWeituoRecord.getStartDateView(record).setText(GuoJinRzrqWeituoRecord.getStartDate(record));
    }

}
