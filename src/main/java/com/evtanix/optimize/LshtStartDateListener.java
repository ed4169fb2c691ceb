/*
 * Date picker callback for the Lsht page's start date. It stores a display string and a value
 * string, both built from the picked date, then shows the display string in the start-date view.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanlsht;

public class LshtStartDateListener implements DatePickerDialog.OnDateSetListener {
	final WeituoMicroloanlsht page;
	public LshtStartDateListener(WeituoMicroloanlsht page) {
		this.page = page;
	}
	
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker passes a zero-based month, where January is 0. It reaches formatDate and
		// formatDateValue unchanged.
		WeituoMicroloanlsht.setStartDate(page, WeituoMicroloanlsht.formatDate(page, year, month, day));
		WeituoMicroloanlsht.setStartValue(page, WeituoMicroloanlsht.formatDateValue(page, year, month, day));
		// The view text is read back from the page after setStartDate, so it shows the stored
		// string.
		WeituoMicroloanlsht.getStartDateView(page).setText(WeituoMicroloanlsht.getStartDate(page));
	}
}
