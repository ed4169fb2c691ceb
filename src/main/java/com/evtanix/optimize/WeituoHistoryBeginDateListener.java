package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

/**
 * The first day of the earlier deals' range, picked: its field shows it (yyyyMMdd).
 */
public class WeituoHistoryBeginDateListener implements DatePickerDialog.OnDateSetListener {
    final WeituoHistoryQuery page;

    public WeituoHistoryBeginDateListener(WeituoHistoryQuery page) {
        this.page = page;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        WeituoHistoryQuery.getBeginDateInput(page).setText(WeituoHistoryQuery.formatDate(page, year, month, dayOfMonth));
    }
}
