package com.evtanix.android.weituo.component.rzrq;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RuntimeParam;

import java.util.Calendar;

/**
 * The base of another version's margin account screens that query a table between a start and an
 * end date: a date row (start, end, query) over the table's header and its rows, the range opening
 * on the last month. A subclass may put views over the date row, gives the listeners of the date
 * pickers and asks for and takes its table.
 */
public abstract class GuoJinRzrqDateTable extends ColumnDragableTableWeiTuo implements ComponentLifecycle,
        DataReceiver, View.OnClickListener {
    /** The margin trading frame the queries are on. */
    protected static final int FRAME_ID = 2604;

    private TextView startDateView;
    private TextView endDateView;
    private Button queryButton;
    /** The dates as shown (yyyy-MM-dd) and as the query sends them (yyyyMMdd). */
    private String startDate;
    private String endDate;
    protected String startDateKey;
    protected String endDateKey;

    protected GuoJinRzrqDateTable(Context context) {
        super(context);
        initViews();
    }

    protected GuoJinRzrqDateTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected abstract DatePickerDialog.OnDateSetListener newStartDateListener();

    protected abstract DatePickerDialog.OnDateSetListener newEndDateListener();

    /** Adds the subclass's views over the date row. */
    protected void addTopViews(Context context) {
    }

    /** A date row (start, end, query) over the table's header and its rows. */
    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
        addTopViews(context);
        LinearLayout dateRow = new LinearLayout(context);
        dateRow.setOrientation(HORIZONTAL);
        dateRow.setGravity(Gravity.CENTER_VERTICAL);
        startDateView = new TextView(context);
        endDateView = new TextView(context);
        queryButton = new Button(context);
        queryButton.setText("查询");
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        dateRow.addView(startDateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dateRow.addView(endDateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dateRow.addView(queryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(dateRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header = new DragableListViewItemExtWeiTuo(context);
        header.setSortable(false);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listview = new ColumnDragableListView(context, null);
        simpleListAdapter = new ColumnDragableTableWeiTuo.SimpleListAdapter();
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        addView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The range opens on the last month up to today.
        Calendar today = Calendar.getInstance();
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        setDates(monthAgo, true);
        setDates(today, false);
    }

    private void setDates(Calendar day, boolean start) {
        int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH), d = day.get(Calendar.DAY_OF_MONTH);
        if (start) {
            startDate = formatDate(this, y, m, d);
            startDateKey = formatDateKey(this, y, m, d);
            startDateView.setText(startDate);
        } else {
            endDate = formatDate(this, y, m, d);
            endDateKey = formatDateKey(this, y, m, d);
            endDateView.setText(endDate);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == startDateView) {
            showDatePicker(startDateKey, newStartDateListener());
        } else if (view == endDateView) {
            showDatePicker(endDateKey, newEndDateListener());
        } else if (view == queryButton) {
            request();
        }
    }

    protected boolean isQueryButton(View view) {
        return view == queryButton;
    }

    /** A date picker on the date of the key (yyyyMMdd). */
    private void showDatePicker(String key, DatePickerDialog.OnDateSetListener listener) {
        int year = Integer.parseInt(key.substring(0, 4));
        int month = Integer.parseInt(key.substring(4, 6)) - 1;
        int day = Integer.parseInt(key.substring(6, 8));
        new DatePickerDialog(getContext(), listener, year, month, day).show();
    }

    /** The page's id for the server's answers. */
    public int getInstanceId() {
        try {
            return InstanceRegistry.getId(this);
        } catch (RequestException e) {
            return -1;
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        request();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /** The date as shown: yyyy-MM-dd, from the picker's zero-based month. */
    public static String formatDate(GuoJinRzrqDateTable page, int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    /** The date as the query sends it: yyyyMMdd, from the picker's zero-based month. */
    public static String formatDateKey(GuoJinRzrqDateTable page, int year, int month, int day) {
        return String.format("%04d%02d%02d", year, month + 1, day);
    }

    public static void setStartDate(GuoJinRzrqDateTable page, String date) {
        page.startDate = date;
    }

    public static String getStartDate(GuoJinRzrqDateTable page) {
        return page.startDate;
    }

    public static void setEndDate(GuoJinRzrqDateTable page, String date) {
        page.endDate = date;
    }

    public static String getEndDate(GuoJinRzrqDateTable page) {
        return page.endDate;
    }

    public static void setStartDateKey(GuoJinRzrqDateTable page, String key) {
        page.startDateKey = key;
    }

    public static void setEndDateKey(GuoJinRzrqDateTable page, String key) {
        page.endDateKey = key;
    }

    public static TextView getStartDateView(GuoJinRzrqDateTable page) {
        return page.startDateView;
    }

    public static TextView getEndDateView(GuoJinRzrqDateTable page) {
        return page.endDateView;
    }
}
