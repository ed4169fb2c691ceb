/*
 * Queries option orders or deals of one of four kinds and shows the rows returned. The kind index
 * picks both its label in KINDS and its page in KIND_PAGES, so the two arrays must stay the same
 * length and order. Picking a kind in the popup sets the index and sends the query at once; the
 * confirm button sends it too. Kinds 2 and 3 also need the start and end dates, which the date
 * row's pickers fill through the date listeners. Answers arrive in receive and are moved onto the
 * UI thread before the result rows are rebuilt.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.optimize.AlertDialogTask;
import com.evtanix.optimize.BitmapDecoder;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.OptionOrderQueryEndDateSetListener;
import com.evtanix.optimize.OptionOrderQueryKindDismissListener;
import com.evtanix.optimize.OptionOrderQueryStartDateSetListener;
import com.evtanix.optimize.QueryClickListener;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.Calendar;

/**
 * The option orders and deals query (期权委托/成交查询) of another version of the app: a kind chosen
 * from a popup, a date range and the rows found. Only what its extracted listeners use.
 */
public class StockOptionWeiTuoQuery extends WeiTuoPage implements View.OnClickListener {
    private static final int FRAME_ID = 3610;
    /** The kinds of query and their pages: today's orders, today's deals, history orders, history deals. */
    private static final String[] KINDS = {"当日委托", "当日成交", "历史委托", "历史成交"};
    /**
     * Indexed by kind: kind 0 goes to page 20601 and kind 3 to page 20604.
     */
    private static final int[] KIND_PAGES = {20601, 20602, 20603, 20604};
    /**
     * Each result row gets one cell per id here, left to right, in this order.
     */
    private static final int[] COLUMN_IDS = {2141, 2103, 2102, 2109, 2127, 2126, 2105};

    private ImageView arrowView;
    private TextView kindView;
    private PopupWindow kindPopup;
    private QueryCondition queryCondition;
    private String startDate;
    private String endDate;
    /**
     * Index into KINDS and KIND_PAGES, from 0 to 3; values 2 and 3 are the history kinds that send
     * a date range.
     */
    private int kind;
    private LinearLayout resultView;

    public StockOptionWeiTuoQuery(Context context) {
        super(context);
    }

    public StockOptionWeiTuoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ImageView getArrowView(StockOptionWeiTuoQuery query) {
        return query.arrowView;
    }

    public static String formatDate(StockOptionWeiTuoQuery query, int year, int month, int day) {
        return BitmapDecoder.formatDate(year, month, day);
    }

    public static void setStartDate(StockOptionWeiTuoQuery query, String date) {
        query.startDate = date;
    }

    public static String getStartDate(StockOptionWeiTuoQuery query) {
        return query.startDate;
    }

    public static void setEndDate(StockOptionWeiTuoQuery query, String date) {
        query.endDate = date;
    }

    public static String getEndDate(StockOptionWeiTuoQuery query) {
        return query.endDate;
    }

    public static QueryCondition getQueryCondition(StockOptionWeiTuoQuery query) {
        return query.queryCondition;
    }

    /** Asks for the chosen kind; the history kinds carry the date range (start not after end). */
    public static void performQuery(StockOptionWeiTuoQuery query) {
        // Kinds 0 and 1 send an empty body, so no date check is made for them.
        String request = "";
        if (query.kind >= 2) {
            // The dates are compared as text. A missing date, or a start that sorts after the end,
            // shows an alert and sends nothing.
            if (query.startDate == null || query.endDate == null || query.startDate.compareTo(query.endDate) > 0) {
                query.post(new AlertDialogTask(query, query.getContext().getString(R.string.system_info),
                        query.getContext().getString(R.string.date_is_error)));
                return;
            }
            request = "ctrlcount=2\r\nctrlid_0=36633\r\nctrlvalue_0=" + query.startDate
                    + "\r\nctrlid_1=36634\r\nctrlvalue_1=" + query.endDate + "\r\n";
        }
        // Reads the kind at call time, so the item click must set kind before it calls this.
        RequestSender.request(FRAME_ID, KIND_PAGES[query.kind], query.instanceId, request);
    }

    /** The kind popup closed: the chosen kind shows and the date row only for the history kinds. */
    public void onDismiss() {
        kindView.setText(KINDS[kind]);
        // Kinds 0 and 1 hide the date row, since their requests carry no dates.
        queryCondition.setVisibility(kind >= 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        LinearLayout kindBar = new LinearLayout(context);
        kindView = new TextView(context);
        kindView.setText(KINDS[kind]);
        arrowView = new ImageView(context);
        arrowView.setImageResource(ThemeUtils.getThemeResource(context, R.drawable.stock_option_arrow_right));
        kindBar.addView(kindView);
        kindBar.addView(arrowView);
        kindBar.setOnClickListener(this);
        queryCondition = new QueryCondition(context);
        // Starts hidden because kind starts at 0, one of the today kinds.
        queryCondition.setVisibility(View.GONE);
        Button queryButton = new Button(context);
        queryButton.setText(R.string.button_ok);
        queryButton.setOnClickListener(new QueryClickListener(this));
        resultView = new LinearLayout(context);
        resultView.setOrientation(VERTICAL);
        addView(kindBar);
        addView(queryCondition);
        addView(queryButton);
        addView(resultView);
        // Seeds the dates through the same listeners the pickers use. The end date is taken first,
        // before the calendar is moved back seven days. For example, on 3 March the end date is 3
        // March and the start is 24 February, since add rolls across the month. The month is
        // 0-based, as Calendar gives it.
        Calendar c = Calendar.getInstance();
        new OptionOrderQueryEndDateSetListener(this).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DAY_OF_MONTH, -7);
        new OptionOrderQueryStartDateSetListener(this).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    /** The kind bar: a popup lists the kinds; closing it resets the arrow. */
    @Override
    public void onClick(View v) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, KINDS));
        // The last argument makes the popup focusable, so touching outside it or pressing back
        // closes it.
        kindPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        kindPopup.setOnDismissListener(new OptionOrderQueryKindDismissListener(this));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The list position is used directly as the kind, which holds because the adapter
            // lists KINDS in order.
            kind = position;
            kindPopup.dismiss();
            // The query is sent after the popup is dismissed, so a history kind with bad dates
            // shows its alert once the popup is gone.
            performQuery(this);
        });
        kindPopup.showAsDropDown(v);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            final ResponseData data = (ResponseData) message;
            // receive may run off the UI thread; post defers the view changes to the view's
            // message queue.
            post(() -> showRows(data));
        } else if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            post(new AlertDialogTask(this, error.getCaption(), error.getContent()));
        }
    }

    private void showRows(ResponseData data) {
        // Each answer replaces the previous rows; an answer with zero rows leaves the list empty.
        resultView.removeAllViews();
        for (int r = 0; r < data.getRowCount(); r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int id : COLUMN_IDS) {
                String[] column = data.getData(id);
                int[] colors = data.getDataColor(id);
                TextView cell = new TextView(getContext());
                // A missing column, or one shorter than the row count, gives an empty cell instead
                // of an index error.
                cell.setText(column != null && r < column.length ? column[r] : "");
                if (colors != null && r < colors.length) {
                    cell.setTextColor(StringUtils.getTextColor(colors[r], getContext()));
                }
                // A zero width with weight 1 gives each of the seven columns an equal share of the
                // row's width.
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            resultView.addView(row);
        }
    }

    @Override
    public void request() {
        performQuery(this);
    }

    @Override
    public void onBackground() {
        // Dismisses a kind popup that is still open when the page goes to the background.
        if (kindPopup != null && kindPopup.isShowing()) {
            kindPopup.dismiss();
        }
    }

    /** The date row: the start and end dates, each opening a date picker. */
    public class QueryCondition extends LinearLayout implements View.OnClickListener {
        private final TextView startDateEt;
        private final TextView endDateEt;

        QueryCondition(Context context) {
            super(context);
            startDateEt = new TextView(context);
            endDateEt = new TextView(context);
            addView(startDateEt);
            addView(endDateEt);
            startDateEt.setOnClickListener(this);
            endDateEt.setOnClickListener(this);
        }

        public void setStartDateEt(String date) {
            startDateEt.setText(date);
        }

        public void setEndDateEt(String date) {
            endDateEt.setText(date);
        }

        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            // Any view other than the start field is treated as the end field. The picker always
            // opens at today, not at the date already chosen.
            DatePickerDialog.OnDateSetListener listener = v == startDateEt
                    ? new OptionOrderQueryStartDateSetListener(StockOptionWeiTuoQuery.this)
                    : new OptionOrderQueryEndDateSetListener(StockOptionWeiTuoQuery.this);
            new DatePickerDialog(getContext(), listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)).show();
        }
    }
}
