/*
 * When a date is picked in a date picker dialog, stores it on the bound financing mark view, once
 * as a value and once as display text, and shows that text in the view's date field.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;

public class MarkDateSetListener implements DatePickerDialog.OnDateSetListener {
	public MarkDateSetListener (GuoJinRzrqFinancingMark markView) {
		this.mark = markView;
	}
	
	final GuoJinRzrqFinancingMark mark;

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		GuoJinRzrqFinancingMark.setDateValue(mark, GuoJinRzrqFinancingMark.formatDateValue(mark, year, month, dayOfMonth));
		GuoJinRzrqFinancingMark.setDateText(mark, GuoJinRzrqFinancingMark.formatDateText(mark, year, month, dayOfMonth));
		// Must run after setDateText, because it reads back the text just stored.
		GuoJinRzrqFinancingMark.getDateView(mark).setText(GuoJinRzrqFinancingMark.getDateText(mark));
	}
	
}
