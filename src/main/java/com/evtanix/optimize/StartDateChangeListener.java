package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evtanix.android.view.Date2Select;
import com.evtanix.plat.android.R;

/**
 * Takes the date picked for the start of a {@link Date2Select}'s range: keeps it as yyyyMMdd for the
 * query and shows it as yyyy-MM-dd in the start date field.
 */
public class StartDateChangeListener implements DatePickerDialog.OnDateSetListener {
    final Date2Select dateSelect;

    public StartDateChangeListener(Date2Select dateSelect) {
        this.dateSelect = dateSelect;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        dateSelect.startDate = formatDate(year, month, day, "");
        ((EditText) dateSelect.findViewById(R.id.date2_select_start_date_et))
                .setText(formatDate(year, month, day, "-"));
    }

    /**
     * The date with the month (0 for January) and day padded to two digits and joined by the
     * separator: "" gives yyyyMMdd, "-" gives yyyy-MM-dd.
     */
    static String formatDate(int year, int month, int day, String separator) {
        return year + separator + padTwoDigits(month + 1) + separator + padTwoDigits(day);
    }

    private static String padTwoDigits(int num) {
        return num >= 10 ? String.valueOf(num) : "0" + num;
    }
}
