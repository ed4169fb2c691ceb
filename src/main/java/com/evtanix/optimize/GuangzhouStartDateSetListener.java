/*
 * Formats the date picked in a DatePickerDialog with WeituoHistoryQuery.formatDate and writes it
 * into the query's start-date view. The month argument is Android's zero-based month, passed on as
 * received.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

public class GuangzhouStartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final WeituoHistoryQuery query;

    public GuangzhouStartDateSetListener(WeituoHistoryQuery query) {
        this.query = query;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String formattedDate = WeituoHistoryQuery.formatDate(query, year, monthOfYear, dayOfMonth);
        WeituoHistoryQuery.getStartDateView(query).setText(formattedDate);
    }
}
