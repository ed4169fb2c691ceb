/*
 * Date-picker callback for the query's start date. The picked date is formatted by the query and
 * stored as its start date. It is then read back and written to the query condition's start-date
 * field, the same steps the end-date listener takes.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.ggqq.StockOptionWeiTuoQuery;

public class OptionOrderQueryStartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final StockOptionWeiTuoQuery query;

	public OptionOrderQueryStartDateSetListener(StockOptionWeiTuoQuery q) {
		this.query = q;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		String formattedDate = StockOptionWeiTuoQuery.formatDate(this.query, year, monthOfYear,
				dayOfMonth);
		StockOptionWeiTuoQuery.setStartDate(this.query, formattedDate);
		StockOptionWeiTuoQuery.getQueryCondition(this.query).setStartDateEt(
				StockOptionWeiTuoQuery.getStartDate(this.query));
	}
}
