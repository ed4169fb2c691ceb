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
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.JiaogedanEmptyTask;
import com.evtanix.optimize.JiaogedanEndDateListener;
import com.evtanix.optimize.JiaogedanHeaderTask;
import com.evtanix.optimize.JiaogedanStartDateListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;

import java.util.Calendar;

/**
 * A screen of another version of the margin account's queries: the delivery orders (交割单)
 * between a start and an end date, as a table. Only what its extracted listeners and tasks use;
 * it builds its own views, as no layout holds it and nothing in the app opens it.
 */
public class GuoJinRzrqJiaogedan extends ColumnDragableTableWeiTuo implements ComponentLifecycle,
        DataReceiver, View.OnClickListener {
    /** The margin trading frame and the delivery order query on it. */
    private static final int FRAME_ID = 2604;
    private static final int PAGE_ID = 20517;
    /** The width of a column of the table, in dp. */
    private static final int COLUMN_DP = 100;

    private TextView startDateView;
    private TextView endDateView;
    private TextView emptyView;
    private Button queryButton;
    /** The dates as shown (yyyy-MM-dd) and as the query sends them (yyyyMMdd). */
    private String startDate;
    private String endDate;
    private String startDateKey;
    private String endDateKey;
    private int[] headerWidths;

    public GuoJinRzrqJiaogedan(Context context) {
        super(context);
        initViews();
    }

    public GuoJinRzrqJiaogedan(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /** A date row (start, end, query) over the table's header, its rows and the empty notice. */
    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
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
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
            showDatePicker(startDateKey, new JiaogedanStartDateListener(this));
        } else if (view == endDateView) {
            showDatePicker(endDateKey, new JiaogedanEndDateListener(this));
        } else if (view == queryButton) {
            request();
        }
    }

    /** A date picker on the date of the key (yyyyMMdd). */
    private void showDatePicker(String key, DatePickerDialog.OnDateSetListener listener) {
        int year = Integer.parseInt(key.substring(0, 4));
        int month = Integer.parseInt(key.substring(4, 6)) - 1;
        int day = Integer.parseInt(key.substring(6, 8));
        new DatePickerDialog(getContext(), listener, year, month, day).show();
    }

    /** Asks for the delivery orders between the two dates; the table comes back to receive. */
    @Override
    public void request() {
        emptyView.setVisibility(View.GONE);
        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=2\r\n")
                .append("ctrlid_0=36633\r\nctrlvalue_0=").append(startDateKey).append("\r\n")
                .append("ctrlid_1=36634\r\nctrlvalue_1=").append(endDateKey).append("\r\n");
        RequestSender.sendRequest(FRAME_ID, PAGE_ID, getInstanceId(), sb.toString());
    }

    @Override
    public void receive(DataMessage message) {
        if (!(message instanceof ResponseData)) {
            return;
        }
        ResponseData data = (ResponseData) message;
        JiaogedanModel model = new JiaogedanModel();
        int[] ids = data.getColumnIds();
        int rows = data.getRowCount();
        String[][] values = new String[rows][ids.length];
        int[][] colors = new int[rows][ids.length];
        for (int c = 0; c < ids.length; c++) {
            String[] column = data.getColumnData(ids[c]);
            int[] columnColors = data.getColumnColors(ids[c]);
            for (int r = 0; r < rows; r++) {
                values[r][c] = column[r];
                colors[r][c] = columnColors[r];
            }
        }
        model.ids = ids;
        model.titles = data.getColumnNames();
        model.values = values;
        model.colors = colors;
        model.rows = rows;
        model.cols = ids.length;
        model.totalRows = data.getTotalCount();
        headerWidths = new int[ids.length];
        int width = (int) (COLUMN_DP * getResources().getDisplayMetrics().density);
        for (int c = 0; c < ids.length; c++) {
            headerWidths[c] = width;
        }
        this.model = model;
        simpleListAdapter.setModel(model);
        post(new JiaogedanHeaderTask(this, model, model.titles));
        if (rows == 0) {
            post(new JiaogedanEmptyTask(this));
        }
    }

    private int getInstanceId() {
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
    public static String formatDate(GuoJinRzrqJiaogedan page, int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    /** The date as the query sends it: yyyyMMdd, from the picker's zero-based month. */
    public static String formatDateKey(GuoJinRzrqJiaogedan page, int year, int month, int day) {
        return String.format("%04d%02d%02d", year, month + 1, day);
    }

    public static void setStartDate(GuoJinRzrqJiaogedan page, String date) {
        page.startDate = date;
    }

    public static String getStartDate(GuoJinRzrqJiaogedan page) {
        return page.startDate;
    }

    public static void setEndDate(GuoJinRzrqJiaogedan page, String date) {
        page.endDate = date;
    }

    public static String getEndDate(GuoJinRzrqJiaogedan page) {
        return page.endDate;
    }

    public static void setStartDateKey(GuoJinRzrqJiaogedan page, String key) {
        page.startDateKey = key;
    }

    public static void setEndDateKey(GuoJinRzrqJiaogedan page, String key) {
        page.endDateKey = key;
    }

    public static TextView getStartDateView(GuoJinRzrqJiaogedan page) {
        return page.startDateView;
    }

    public static TextView getEndDateView(GuoJinRzrqJiaogedan page) {
        return page.endDateView;
    }

    /** The notice shown when the query finds no delivery order. */
    public static TextView getEmptyView(GuoJinRzrqJiaogedan page) {
        return page.emptyView;
    }

    /** The widths of the table's columns in pixels. */
    public static int[] getHeaderWidths(GuoJinRzrqJiaogedan page) {
        return page.headerWidths;
    }

    /** The table of delivery orders as the server gave it. */
    public class JiaogedanModel extends ColumnDragableTableWeiTuo.ColumnTableModel {
    }
}
