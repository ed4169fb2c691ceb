/*
 * Date-picker callback that stores the chosen start date on a GuoJinRzrqJiaogedan page as
 * formatted text and as a key, then shows the text in the start-date view.
 */
package com.evtanix.optimize;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqJiaogedan;

public class JiaogedanStartDateListener implements DatePickerDialog.OnDateSetListener {
    final GuoJinRzrqJiaogedan jiaogedan;

    public JiaogedanStartDateListener(GuoJinRzrqJiaogedan jiaogedan) {
        this.jiaogedan = jiaogedan;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // Both setters run before the view update, which reads the value back with getStartDate;
        // monthOfYear is passed zero-based, as DatePicker gives it.
        GuoJinRzrqJiaogedan.setStartDate(jiaogedan, GuoJinRzrqJiaogedan.formatDate(jiaogedan, year,
                monthOfYear, dayOfMonth));
        GuoJinRzrqJiaogedan.setStartDateKey(jiaogedan, GuoJinRzrqJiaogedan.formatDateKey(jiaogedan, year,
                monthOfYear, dayOfMonth));
        GuoJinRzrqJiaogedan.getStartDateView(jiaogedan).setText(GuoJinRzrqJiaogedan.getStartDate(jiaogedan));
    }
}
