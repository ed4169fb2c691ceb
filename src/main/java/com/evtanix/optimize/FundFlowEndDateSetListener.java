/*
 * Writes a date picked in the dialog into the detail query's end-date view, formatted by the
 * query's own formatDate.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.ZijinDetailQuery;

public class FundFlowEndDateSetListener implements DatePickerDialog.OnDateSetListener
{
  final ZijinDetailQuery query;
  
  public FundFlowEndDateSetListener(ZijinDetailQuery query)
  {
    this.query = query;
  }
  
  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear,
      int dayOfMonth)
  {
   // monthOfYear is zero-based, as DatePicker reports it, and is passed on to formatDate
   // unchanged.
   String date = ZijinDetailQuery.formatDate(query, year, monthOfYear, dayOfMonth);
   ZijinDetailQuery.getEndDateView(query).setText(date);
  }
}
