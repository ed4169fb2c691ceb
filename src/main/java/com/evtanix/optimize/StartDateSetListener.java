/*
 * Formats the date chosen in the picker through WeituoHistoryQuery.formatDate and sets it as the
 * query's start date. The month handed on is the picker's zero-based month, unchanged.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

public class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final WeituoHistoryQuery query;

    public StartDateSetListener(WeituoHistoryQuery query) {
        this.query = query;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String formattedDate = WeituoHistoryQuery.formatDate(query, year, monthOfYear, dayOfMonth);
        WeituoHistoryQuery.getStartDateView(query).setText(formattedDate);
    }
}
