/*
 * Takes the end date picked in a date dialog, stores it on the history query page as the string
 * BitmapDecoder.formatDate builds, and shows the stored value in the end date view.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.component.WeituoHistoryWeituoQueryCommon;

public class CommonHistoryQueryEndDateSetListener implements DatePickerDialog.OnDateSetListener {

	final WeituoHistoryWeituoQueryCommon owner;

	public CommonHistoryQueryEndDateSetListener(WeituoHistoryWeituoQueryCommon owner) {
	
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker dp, int year, int month, int day) {
		// Android's DatePicker gives the month zero-based, 0 for January, and it reaches
		// formatDate unchanged.
		WeituoHistoryWeituoQueryCommon.setEndDate(owner, BitmapDecoder.formatDate(year, month, day));
		WeituoHistoryWeituoQueryCommon.getEndDateView(owner).setText(WeituoHistoryWeituoQueryCommon.getEndDate(owner));
	}
}
