/*
 * Compound date-range picker with a query button plus start and end fields, each with an icon, all
 * found by id once the layout is inflated. Each date is kept twice: as a compact yyyyMMdd string
 * for callers and as a dashed string shown in the field. The range starts out spanning dayBefore
 * days up to today. Clicking a field or its icon opens a DatePickerDialog seeded from the stored
 * value; clicking query checks that the start is neither after the end nor after today, then
 * passes both compact strings to the registered OnQueryDateListener.
 */
package com.evtanix.android.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.optimize.EndDateChangeListener;
import com.evtanix.optimize.StartDateChangeListener;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Date2Select extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener {

    private Button queryButton;

    private ImageView startDateIcon;

    private EditText startDateEdit;

    private ImageView endDateIcon;

    private EditText endDateEdit;

    /**
     * Set through registerOnQueryListener, which ignores null so an existing listener is kept.
     */
    public OnQueryDateListener queryListener;

    /**
     * Compact yyyyMMdd form; the query check and the picker both parse it by position, so it must
     * keep exactly this layout.
     */
    public String startDate = null;

    public String endDate = null;

    private String displayStartDate = null;

    private String displayEndDate = null;
    
    
    /**
     * Days between the default start and end dates; it must be set before inflation finishes to
     * change the initial range.
     */
    public int dayBefore = 30;

    public Date2Select(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 实例化后注册 查询日期监听器
     * 
     * @param listener
     */
    public void registerOnQueryListener(OnQueryDateListener listener) {
        if (listener != null) {
            this.queryListener = listener;
        }
    }

    @Override
    protected void onFinishInflate() {

        // Children are looked up only here, so the view must be inflated from a layout containing
        // all these ids; with the Context-only constructor these fields stay null.
        queryButton = (Button) this.findViewById(R.id.date2_select_btn_cx);
        queryButton.setOnClickListener(this);

        startDateIcon = (ImageView) this
                .findViewById(R.id.date2_select_start_date_iv);
        startDateIcon.setOnClickListener(this);

        endDateIcon = (ImageView) this
                .findViewById(R.id.date2_select_end_date_iv);
        endDateIcon.setOnClickListener(this);

        startDateEdit = (EditText) this
                .findViewById(R.id.date2_select_start_date_et);
        startDateEdit.setOnClickListener(this);

        endDateEdit = (EditText) this
                .findViewById(R.id.date2_select_end_date_et);
        endDateEdit.setOnClickListener(this);

        // The date listeners are created here and passed to the picker dialogs in showDatePicker.
        this.startDateListener = new StartDateChangeListener(this);
        this.endDateListener = new EndDateChangeListener(this);

        setDefaultDate(dayBefore);
    }

    /**
     * 设置默认日期
     * 
     * @param day
     *            默认的起止日期间隔天数
     */
    public void setDefaultDate(int day) {
        Calendar cld = Calendar.getInstance();
        int endYear = cld.get(Calendar.YEAR);
        int endMonth = cld.get(Calendar.MONTH);
        int endDay = cld.get(Calendar.DAY_OF_MONTH);

        // Calendar rolls back across month and year boundaries as needed, so any day count gives a
        // valid start date.
        cld.add(Calendar.DAY_OF_MONTH, -day);

        int startYear = cld.get(Calendar.YEAR);
        int startMonth = cld.get(Calendar.MONTH);
        int startDay = cld.get(Calendar.DAY_OF_MONTH);

        // The same calendar fields feed both formats; Calendar.MONTH is zero-based and the
        // formatters add one.
        endDate = formatDateCompact(endYear, endMonth, endDay);
        displayEndDate = formatDateDashed(endYear, endMonth, endDay);
        endDateEdit.setText(displayEndDate);

        startDate = formatDateCompact(startYear, startMonth, startDay);
        displayStartDate = formatDateDashed(startYear, startMonth, startDay);
        startDateEdit.setText(displayStartDate);
    }

    @Override
    public void onClick(View v) {
        if (v == queryButton) {

            // 查询按钮被点击
            String queryStartDate = startDate;
            String queryEndDate = endDate;
            // yyyyMMdd puts the larger units first, so numeric order equals date order and a plain
            // int compare detects a reversed range.
            int start_date = Integer.parseInt(queryStartDate);
            int end_date = Integer.parseInt(queryEndDate);
            if (start_date > end_date) {
                showAlert(getContext().getResources().getString(R.string.xtts),
                        getContext().getResources().getString(R.string.date_erro));
                return;
            }
            SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
            Date date = null;
            try {
                // Parsing with the default time zone gives local midnight of the start day, which
                // is comparable with getTodayZero.
                date = sdf.parse(startDate);
            } catch (ParseException pe) {
                String alert = getResources().getString(R.string.start_date_error);
                Toast.makeText(getContext(), alert, Toast.LENGTH_SHORT).show();
                return;
            }

            long to = getTodayZero();
            long st = date.getTime();
            long diff = to-st;
            
            // A start date equal to today gives diff 0 and is accepted; only a start after today's
            // midnight is rejected.
            int res = diff<0?-1:1;//-1表示起始时间大于今天
            if(res<0){
                showAlert(getContext().getResources().getString(R.string.xtts),
                        getContext().getResources().getString(R.string.date_error1));
            }else{
                // With no listener registered, the query does nothing after the checks pass.
                if (queryListener != null) {
                    queryListener.onQueryDateClick(queryStartDate, queryEndDate);
                }
            }
        } else if (v == startDateIcon || v == startDateEdit) {
            // 1 selects the start-date picker, 2 the end-date picker.
            showDatePicker(1);
        } else if (v == endDateIcon || v == endDateEdit) {
            showDatePicker(2);
        }
    }

    /**
     * 获取今天00：00的时间戳
     * @return
     */
    public static long getTodayZero(){
        Calendar cal = Calendar.getInstance();
        // Sets the current local time back to 00:00:00.000 of today in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Serves as the upper bound for the start date in the query check.
        return cal.getTimeInMillis();
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Opens the same pickers as a click when either field gains focus.
        if (hasFocus) {
            // 开始 结束 日期框 获得焦点
            if (v == startDateEdit) {
                showDatePicker(1);
            } else if (v == endDateEdit) {
                showDatePicker(2);
            }
        }
    }

    /**
     * 显示datePicker对话框 type : 1 起始日期 type : 2 结束日期
     * 
     * @param type
     */
    private void showDatePicker(int type) {
        int y, m, d;
        Calendar cal = Calendar.getInstance();
        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = null;

        switch (type) {
        case 1:
            if (startDate != null) {
                y = Integer.parseInt(startDate.substring(0, 4));
                // The dialog is seeded from the stored compact date when one is present, otherwise
                // from today; the month is reduced by one because DatePickerDialog months are
                // zero-based like Calendar's, e.g. "05" becomes 4.
                m = Integer.parseInt(startDate.substring(4, 6)) - 1;
                d = Integer.parseInt(startDate.substring(6, 8));
            }
            pickerDialog = new DatePickerDialog(getContext(),
                    startDateListener, y, m, d);

            break;
        case 2:
            if (endDate != null) {
                y = Integer.parseInt(endDate.substring(0, 4));
                m = Integer.parseInt(endDate.substring(4, 6)) - 1;
                d = Integer.parseInt(endDate.substring(6, 8));
            }
            pickerDialog = new DatePickerDialog(getContext(), endDateListener,
                    y, m, d);
            break;
        }

        // Any type other than 1 or 2 leaves the dialog null, so nothing is shown.
        if (pickerDialog != null) {
            pickerDialog.show();
        }

    }

    /**
     * 返回无"-"格式化日期字符串
     * 
     * @param y年
     * @param m月
     *            从前0开始（例如0表示1月）
     * @param d日
     * @return
     */
    private String formatDateCompact(int y, int m, int d) {
        // Concatenates without separators, e.g. month index 0 and day 5 give the year followed by
        // "0105".
        return y + padTwoDigits(m + 1) + padTwoDigits(d);
    }

    /**
     * 返回带"-"格式化日期字符串
     * 
     * @param y年
     * @param m月
     *            从前0开始（例如0表示1月）
     * @param d日
     * @return
     */
    private String formatDateDashed(int y, int m, int d) {
        return y + "-" + padTwoDigits(m + 1) + "-" + padTwoDigits(d);
    }

    /**
     * 数字日期 补足2位数
     * 
     * @param num
     *            月或日
     * @return
     */
    private static String padTwoDigits(int num) {
        // Pads single digits with a leading zero, e.g. 5 becomes "05" and 12 stays "12".
        return (num >= 10) ? String.valueOf(num) : "0" + String.valueOf(num);
    }

    /**
     * 显示Alert提示
     * 
     * @param titile
     * @param msg
     */
    private void showAlert(String titile, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titile);
        builder.setMessage(msg);

        // A null click listener means the button just closes the dialog.
        builder.setPositiveButton(
                getContext().getResources().getString(R.string.label_ok_key),
                null);
        builder.create();
        builder.show();
    }

    /**
     * Receives both dates in compact yyyyMMdd form.
     */
    public static interface OnQueryDateListener {
        void onQueryDateClick(String startDate, String endDate);
    }

    private DatePickerDialog.OnDateSetListener startDateListener;

    private DatePickerDialog.OnDateSetListener endDateListener;

    public Date2Select(Context context) {
        super(context);
    }

    /**
     * 获取开始日期 格式yyyyMMdd
     * 
     * @return
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * 获取结束日期 格式yyyyMMdd
     * 
     * @return
     */
    public String getEndDate() {
        return endDate;
    }
}
