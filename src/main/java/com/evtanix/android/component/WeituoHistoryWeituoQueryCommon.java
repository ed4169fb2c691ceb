/*
 * Queries the orders placed within a date range and shows them as a table. Inflation builds the
 * date bar, the buttons and the list, and seeds the range through the date-set listeners. Coming
 * to the front registers the page and, if the range passes isDateRangeValid, sends both dates
 * through requestRefresh. Answers arrive in receive, are read into value and colour arrays,
 * swapped in on the page's thread and drawn by TableAdapter. The static accessors give the
 * listener classes the page's dates, views, adapter and arrays.
 */
package com.evtanix.android.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ClearArraysAndNotifyRunnable;
import com.evtanix.optimize.CommonHistoryQueryEndDateSetListener;
import com.evtanix.optimize.CommonHistoryQueryRefreshListener;
import com.evtanix.optimize.CommonHistoryQueryStartDateSetListener;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.NotifyAdapterRunnable;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.SearchButtonClickListener;
import com.evtanix.optimize.ShowMessageDialogRunnable;
import com.evtanix.plat.android.R;

import java.util.Calendar;

/**
 * The history orders query (历史委托) shared by the brokers of another version of the app: a date
 * range, a search and a refresh button and the table of orders. Only what its extracted listeners
 * use.
 */
public class WeituoHistoryWeituoQueryCommon extends WeiTuoPage implements View.OnClickListener {
    /**
     * The frame and page that requestRefresh asks under, together with the instance id registered
     * in onForeground.
     */
    private static final int FRAME_ID = 2611;
    private static final int PAGE_ID = 1824;
    /** The table's columns: date, name, code, trade, price, amount, state, order id. */
    private static final int[] COLUMN_IDS = {2141, 2103, 2102, 2109, 2127, 2126, 2105, 2135};

    private TextView startDateView;
    private TextView endDateView;
    private String startDate;
    private String endDate;
    private ListView listView;
    private TableAdapter adapter;
    /**
     * Both arrays start empty rather than null, so the adapter counts 0 rows before the first
     * answer. The receive path replaces them together.
     */
    private String[][] tableData = new String[0][0];
    private int[][] tableColors = new int[0][0];

    public WeituoHistoryWeituoQueryCommon(Context context) {
        super(context);
    }

    public WeituoHistoryWeituoQueryCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setting the arrays does not redraw the list. A caller notifies the adapter from getAdapter
     * afterwards, on the page's thread, since the adapter reads the arrays there.
     */
    public static void setTableData(WeituoHistoryWeituoQueryCommon owner, String[][] data) {
        owner.tableData = data;
    }

    public static void setTableColors(WeituoHistoryWeituoQueryCommon owner, int[][] colors) {
        owner.tableColors = colors;
    }

    public static BaseAdapter getAdapter(WeituoHistoryWeituoQueryCommon owner) {
        return owner.adapter;
    }

    public static void setStartDate(WeituoHistoryWeituoQueryCommon owner, String date) {
        owner.startDate = date;
    }

    public static String getStartDate(WeituoHistoryWeituoQueryCommon owner) {
        return owner.startDate;
    }

    public static TextView getStartDateView(WeituoHistoryWeituoQueryCommon owner) {
        return owner.startDateView;
    }

    public static void setEndDate(WeituoHistoryWeituoQueryCommon owner, String date) {
        owner.endDate = date;
    }

    public static String getEndDate(WeituoHistoryWeituoQueryCommon owner) {
        return owner.endDate;
    }

    public static TextView getEndDateView(WeituoHistoryWeituoQueryCommon owner) {
        return owner.endDateView;
    }

    public static int getInstanceId(WeituoHistoryWeituoQueryCommon owner) {
        return owner.instanceId;
    }

    /** Both dates set (yyyyMMdd) and the start not after the end; else a notice says why. */
    public static boolean isDateRangeValid(WeituoHistoryWeituoQueryCommon owner) {
        // The checks run start, then end, then order, so at most one notice is posted. Only the
        // length is checked, not the digits. Comparing the fixed-width strings orders them as
        // dates because year, month and day are zero-padded: in the same year, month digits 03
        // sort before 11.
        Context context = owner.getContext();
        if (owner.startDate == null || owner.startDate.length() != 8) {
            owner.post(new ShowMessageDialogRunnable(owner, context.getString(R.string.system_info),
                    context.getString(R.string.start_date_error)));
            return false;
        }
        if (owner.endDate == null || owner.endDate.length() != 8) {
            owner.post(new ShowMessageDialogRunnable(owner, context.getString(R.string.system_info),
                    context.getString(R.string.end_date_error)));
            return false;
        }
        if (owner.startDate.compareTo(owner.endDate) > 0) {
            owner.post(new ShowMessageDialogRunnable(owner, context.getString(R.string.system_info),
                    context.getString(R.string.date_is_error)));
            return false;
        }
        return true;
    }

    /** Asks for the orders of the date range. */
    public void requestRefresh() {
        // Both dates go in as they stand, so callers check isDateRangeValid first, as onForeground
        // does.
        String request = "ctrlcount=2\r\nctrlid_0=36633\r\nctrlvalue_0=" + startDate + "\r\nctrlid_1=36634\r\nctrlvalue_1="
                + endDate + "\r\nreqctrl=4223\r\nrowcount=400\r\n";
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, request);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        LinearLayout bar = new LinearLayout(context);
        startDateView = new TextView(context);
        endDateView = new TextView(context);
        Button searchButton = new Button(context);
        searchButton.setText(R.string.button_ok);
        Button refreshButton = new Button(context);
        bar.addView(startDateView);
        bar.addView(endDateView);
        bar.addView(searchButton);
        bar.addView(refreshButton);
        listView = new ListView(context);
        adapter = new TableAdapter();
        listView.setAdapter(adapter);
        addView(bar);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
        refreshButton.setOnClickListener(new CommonHistoryQueryRefreshListener(this));
        // A week back to today.
        Calendar c = Calendar.getInstance();
        // The end is set from today first, then the same Calendar is moved back seven days for the
        // start; swapping the two steps would set the end a week back too. Passing through the
        // date-set listeners with a null picker seeds the range just as a picked date would.
        new CommonHistoryQueryEndDateSetListener(this).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DAY_OF_MONTH, -7);
        new CommonHistoryQueryStartDateSetListener(this).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        // The picker opens on the tapped view's stored date, or today if that date is not eight
        // characters. Calendar months count from 0, so month digits 03 open on index 2.
        String date = v == startDateView ? startDate : endDate;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (date != null && date.length() == 8) {
            year = Integer.parseInt(date.substring(0, 4));
            month = Integer.parseInt(date.substring(4, 6)) - 1;
            day = Integer.parseInt(date.substring(6, 8));
        }
        // The listener matches the view that was tapped, so the chosen date lands in the start or
        // in the end.
        DatePickerDialog.OnDateSetListener listener = v == startDateView ? new CommonHistoryQueryStartDateSetListener(this)
                : new CommonHistoryQueryEndDateSetListener(this);
        new DatePickerDialog(getContext(), listener, year, month, day).show();
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            // Both arrays are swapped on the page's thread, then the list redraws.
            final String[][] newData = readValues(data, COLUMN_IDS, "");
            final int[][] newColors = readColors(data, COLUMN_IDS);
            post(new Runnable() {
                @Override
                public void run() {
                    tableData = newData;
                    tableColors = newColors;
                }
            });
            // Posted after the swap to the same queue, the notify runs once the new arrays are in
            // place.
            post(new NotifyAdapterRunnable(this));
        } else if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            // On an error the table is emptied before the notice shows the server's caption and
            // text.
            post(new ClearArraysAndNotifyRunnable(this));
            post(new ShowMessageDialogRunnable(this, error.getCaption(), error.getContent()));
        }
    }

    @Override
    public void request() {
    }

    @Override
    public void onForeground() {
        // Registration comes first so that requestRefresh carries the new instanceId. With an
        // invalid range the page still registers but asks for nothing.
        registerInstance();
        if (isDateRangeValid(this)) {
            requestRefresh();
        }
    }

    /** A row of the orders: its cells in the server's colours. */
    private class TableAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tableData.length;
        }

        @Override
        public Object getItem(int position) {
            return tableData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is refilled in place: fillRow removes its old cells and adds one per
            // column. A row past the end of the colours passes null and keeps the default text
            // colour.
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView
                    : new LinearLayout(getContext());
            fillRow(row, tableData[position], position < tableColors.length ? tableColors[position] : null);
            return row;
        }
    }
}
