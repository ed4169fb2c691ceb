package com.evtanix.android.weituo.component.microloan;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.LshtAlertTask;
import com.evtanix.optimize.LshtEndDateListener;
import com.evtanix.optimize.LshtStartDateListener;
import com.evtanix.plat.android.R;

import java.util.Calendar;

/**
 * A screen of another version of the small-loan pages, the history of the loan contracts between
 * two dates: only what its extracted listeners use. Each date shows as yyyy-MM-dd and is kept as
 * yyyyMMdd for the query; tapping a date opens a picker on it. A text answer shows in an alert.
 */
public class WeituoMicroloanlsht extends WeituoMicroloanTable implements View.OnClickListener {

	private TextView startDateView;
	private TextView endDateView;
	/** The dates as shown (yyyy-MM-dd) and as sent (yyyyMMdd). */
	private String startDate;
	private String endDate;
	private String startValue;
	private String endValue;
	/** The text the alert task shows. */
	private String alertMessage;

	public WeituoMicroloanlsht(Context context) {
		super(context);
	}

	public WeituoMicroloanlsht(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
		super.onPageFinishInflate();
		startDateView = (TextView) findViewById(R.id.history_begin);
		endDateView = (TextView) findViewById(R.id.history_end);
		// The range starts a month back and ends today.
		Calendar calendar = Calendar.getInstance();
		setEndDate(this, formatDate(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)));
		setEndValue(this, formatDateValue(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)));
		calendar.add(Calendar.MONTH, -1);
		setStartDate(this, formatDate(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)));
		setStartValue(this, formatDateValue(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)));
		if (startDateView != null) {
			startDateView.setText(startDate);
			startDateView.setOnClickListener(this);
		}
		if (endDateView != null) {
			endDateView.setText(endDate);
			endDateView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The picker opens on the date the view shows; its months count from 0.
		if (v == startDateView) {
			new DatePickerDialog(getContext(), new LshtStartDateListener(this), year(startValue),
					month(startValue), day(startValue)).show();
		} else if (v == endDateView) {
			new DatePickerDialog(getContext(), new LshtEndDateListener(this), year(endValue),
					month(endValue), day(endValue)).show();
		}
	}

	private static int year(String value) {
		return Integer.parseInt(value.substring(0, 4));
	}

	private static int month(String value) {
		return Integer.parseInt(value.substring(4, 6)) - 1;
	}

	private static int day(String value) {
		return Integer.parseInt(value.substring(6, 8));
	}

	private static String twoDigits(int i) {
		return i >= 10 ? String.valueOf(i) : "0" + i;
	}

	/** The date as shown, from a picker's date (month 0 is January): 2024, 0, 5 gives 2024-01-05. */
	public static String formatDate(WeituoMicroloanlsht page, int year, int month, int day) {
		return year + "-" + twoDigits(month + 1) + "-" + twoDigits(day);
	}

	/** The date as sent, from a picker's date (month 0 is January): 2024, 0, 5 gives 20240105. */
	public static String formatDateValue(WeituoMicroloanlsht page, int year, int month, int day) {
		return year + twoDigits(month + 1) + twoDigits(day);
	}

	public static void setStartDate(WeituoMicroloanlsht page, String date) {
		page.startDate = date;
	}

	public static void setEndDate(WeituoMicroloanlsht page, String date) {
		page.endDate = date;
	}

	public static String getStartDate(WeituoMicroloanlsht page) {
		return page.startDate;
	}

	public static String getEndDate(WeituoMicroloanlsht page) {
		return page.endDate;
	}

	public static void setStartValue(WeituoMicroloanlsht page, String value) {
		page.startValue = value;
	}

	public static void setEndValue(WeituoMicroloanlsht page, String value) {
		page.endValue = value;
	}

	public static TextView getStartDateView(WeituoMicroloanlsht page) {
		return page.startDateView;
	}

	public static TextView getEndDateView(WeituoMicroloanlsht page) {
		return page.endDateView;
	}

	public static String getAlertMessage(WeituoMicroloanlsht page) {
		return page.alertMessage;
	}

	@Override
	protected void receiveText(DataMessage message) {
		if (message instanceof ErrorMessage) {
			alertMessage = ((ErrorMessage) message).getContent();
			post(new LshtAlertTask(this));
		}
	}
}
