package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.WeituoHistoryWeituoQuery;

/**
 * Puts the picked date, formatted by the query, into the end-date field.
 */
public class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final WeituoHistoryWeituoQuery query;

    public EndDateSetListener(WeituoHistoryWeituoQuery query) {
        this.query = query;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based as DatePicker delivers it, so January arrives as 0.
        String formattedDate = WeituoHistoryWeituoQuery.formatDate(query, year, monthOfYear, dayOfMonth);
        WeituoHistoryWeituoQuery.getEndDateView(query).setText(formattedDate);
    }
}
