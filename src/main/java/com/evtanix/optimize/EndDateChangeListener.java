package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evtanix.android.view.Date2Select;
import com.evtanix.plat.android.R;

/**
 * Takes the date picked for the end of a {@link Date2Select}'s range: keeps it as yyyyMMdd for the
 * query and shows it as yyyy-MM-dd in the end date field.
 */
public class EndDateChangeListener implements DatePickerDialog.OnDateSetListener {
    final Date2Select dateSelect;

    public EndDateChangeListener(Date2Select dateSelect) {
        this.dateSelect = dateSelect;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        dateSelect.endDate = StartDateChangeListener.formatDate(year, month, day, "");
        ((EditText) dateSelect.findViewById(R.id.date2_select_end_date_et))
                .setText(StartDateChangeListener.formatDate(year, month, day, "-"));
    }
}
