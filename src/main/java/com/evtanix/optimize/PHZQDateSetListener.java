/*
 * Date picker callback that stores a chosen start date in two forms, one for display and one for
 * queries, and then shows the display form.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.WeiTuoPHAndZQ;

public class PHZQDateSetListener implements DatePickerDialog.OnDateSetListener {
    final WeiTuoPHAndZQ host;

    public PHZQDateSetListener(WeiTuoPHAndZQ zq) {
        host = zq;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // The picker supplies monthOfYear zero-based, and it is passed unchanged to both
        // formatters.
        WeiTuoPHAndZQ.setStartDateText(host, WeiTuoPHAndZQ.formatDisplayDate(host, year, monthOfYear,
                dayOfMonth));

        WeiTuoPHAndZQ.setStartQueryDate(host, WeiTuoPHAndZQ.formatQueryDate(host, year, monthOfYear,
                dayOfMonth));

        // This reads back the stored text, so the setter above must run first.
        WeiTuoPHAndZQ.getStartDateView(host).setText(WeiTuoPHAndZQ.getStartDateText(host));
    }
}
