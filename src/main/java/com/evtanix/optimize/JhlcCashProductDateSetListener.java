/*
 * Date picker callback that formats the chosen year, month and day with the
 * JhlcCashProductModification's formatDate and stores the result with setDate.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductDateSetListener implements DatePickerDialog.OnDateSetListener {
    final JhlcCashProductModification modification;

    public JhlcCashProductDateSetListener(JhlcCashProductModification modification) {
        this.modification = modification;
    }

    /**
     * DatePicker delivers the month zero-based, with 0 for January, and formatDate receives it
     * unchanged.
     */
    public void onDateSet(DatePicker dp, int y, int m, int d) {
        JhlcCashProductModification.setDate(this.modification, JhlcCashProductModification.formatDate(this.modification, y, m, d));
    }
}
