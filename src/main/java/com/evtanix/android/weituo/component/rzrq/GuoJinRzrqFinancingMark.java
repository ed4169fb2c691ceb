package com.evtanix.android.weituo.component.rzrq;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.FinancingMarkAnimationListener;
import com.evtanix.optimize.FinancingMarkDismissClickListener;
import com.evtanix.optimize.FinancingMarkEndDateListener;
import com.evtanix.optimize.FinancingMarkHideKeyboardTask;
import com.evtanix.optimize.FinancingMarkLoginToastTask;
import com.evtanix.optimize.FinancingMarkMessageTask;
import com.evtanix.optimize.FinancingMarkNoDataTask;
import com.evtanix.optimize.FinancingMarkNoSecurityTask;
import com.evtanix.optimize.FinancingMarkRefreshTask;
import com.evtanix.optimize.FinancingMarkScrollTask;
import com.evtanix.optimize.FinancingMarkStartDateListener;
import com.evtanix.optimize.FinancingMarkTextWatcher;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.ListPosition;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Calendar;

/**
 * A screen of another version of the margin account: the securities marked for financing (融资标的)
 * over a range of dates, all of them or those of one stock code typed in. Only what its extracted
 * listeners and tasks use; it builds its own views, as no layout holds it and nothing in the app
 * opens it.
 */
public class GuoJinRzrqFinancingMark extends ColumnDragableTableWeiTuo implements ComponentLifecycle,
        DataReceiver, View.OnClickListener {
    /** The margin trading frame and the query of the marked securities on it. */
    private static final int FRAME_ID = 2604;
    private static final int PAGE_ID = 20520;
    /** How many rows one answer brings. */
    private static final int ROW_COUNT = 20;

    private EditText codeInput;
    private LinearLayout tipPanel;
    private TextView startDateView;
    private TextView endDateView;
    private Button queryButton;
    private String startDate;
    private String endDate;
    private String startDateKey;
    private String endDateKey;
    /** The code's text before the last edit. */
    private String previousText;
    /** The code of the one stock the table shows, when it shows one. */
    private String stockCode;
    /** The last notice of the server, for the message dialog. */
    private String message;
    /** The table shows one stock's rows ({@link #queryStock}), so an emptied code asks for all again. */
    private boolean waiting;
    /** The page got its first table, so that a code asks within it. */
    private boolean ready;
    /** The code typed is not the one the table shows. */
    private boolean needQuery = true;

    public GuoJinRzrqFinancingMark(Context context) {
        super(context);
        initViews();
    }

    public GuoJinRzrqFinancingMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
        codeInput = new EditText(context);
        codeInput.setHint("请输入股票代码");
        codeInput.setSingleLine(true);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        codeInput.addTextChangedListener(new FinancingMarkTextWatcher(this));
        codeInput.setOnClickListener(this);
        addView(codeInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A tip under the code, folded away (sliding out) on the first tap of the code.
        tipPanel = new LinearLayout(context);
        TextView tip = new TextView(context);
        tip.setText("输入6位股票代码查询该证券，清空代码查询全部");
        tipPanel.addView(tip);
        addView(tipPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout dateRow = new LinearLayout(context);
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
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listview = new ColumnDragableListView(context, null);
        simpleListAdapter = new ColumnDragableTableWeiTuo.SimpleListAdapter();
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        addView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        Calendar day = Calendar.getInstance();
        endDate = formatDate(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        endDateKey = formatDateKey(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        day.add(Calendar.MONTH, -1);
        startDate = formatDate(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        startDateKey = formatDateKey(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        startDateView.setText(startDate);
        endDateView.setText(endDate);
    }

    @Override
    public void onClick(View view) {
        if (view == codeInput) {
            foldTip();
        } else if (view == startDateView) {
            showDatePicker(startDateKey, new FinancingMarkStartDateListener(this));
        } else if (view == endDateView) {
            showDatePicker(endDateKey, new FinancingMarkEndDateListener(this));
        } else if (view == queryButton) {
            post(new FinancingMarkHideKeyboardTask(this, codeInput));
            String code = codeInput.getText().toString();
            if (needQuery && code.length() == 6 && ready) {
                needQuery = false;
                stockCode = code;
                queryStock(this, code, 1);
            } else {
                request();
            }
        }
    }

    /** Slides the tip out; once it is gone the code keeps the focus. */
    private void foldTip() {
        if (tipPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        slideOut.setDuration(200);
        slideOut.setAnimationListener(new FinancingMarkAnimationListener(this, tipPanel, true));
        tipPanel.startAnimation(slideOut);
    }

    private void showDatePicker(String key, DatePickerDialog.OnDateSetListener listener) {
        new DatePickerDialog(getContext(), listener, Integer.parseInt(key.substring(0, 4)),
                Integer.parseInt(key.substring(4, 6)) - 1, Integer.parseInt(key.substring(6, 8))).show();
    }

    /** The whole table between the dates, or the stock's rows when a code is queried. */
    @Override
    public void request() {
        if (!SessionManager.getInstance().getUserInfo().isLoggedIn()) {
            post(new FinancingMarkLoginToastTask(this));
            return;
        }
        StringBuilder sb = new StringBuilder("ctrlcount=3\r\n")
                .append("ctrlid_0=36633\r\nctrlvalue_0=").append(startDateKey).append("\r\n")
                .append("ctrlid_1=36634\r\nctrlvalue_1=").append(endDateKey).append("\r\n")
                .append("ctrlid_2=2102\r\nctrlvalue_2=").append(waiting && stockCode != null ? stockCode : "")
                .append("\r\n");
        RequestSender.sendRequest(FRAME_ID, PAGE_ID, getInstanceId(), sb.toString());
    }

    @Override
    public void receive(DataMessage data) {
        if (data instanceof ResponseData) {
            ResponseData table = (ResponseData) data;
            ready = true;
            if (table.getRowCount() == 0) {
                post(waiting ? new FinancingMarkNoSecurityTask(this) : new FinancingMarkNoDataTask(this));
            }
            handleTableDataReply(table, new ColumnTableModel());
            post(new FinancingMarkScrollTask(this));
        } else if (data instanceof ErrorMessage) {
            message = ((ErrorMessage) data).getContent();
            post(new FinancingMarkMessageTask(this));
            post(new FinancingMarkRefreshTask(this));
        }
    }

    public void showMsgDialog(int type, String content) {
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(content)
                .setPositiveButton(getResources().getString(R.string.label_ok_key), new FinancingMarkDismissClickListener(this))
                .create().show();
    }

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

    /** Keeps the row in view for the table's return, and puts the keyboard away. */
    @Override
    public void onBackground() {
        ((HexinApplication) getContext().getApplicationContext())
                .setListPosition(new ListPosition(listview.getFirstVisiblePosition()));
        post(new FinancingMarkHideKeyboardTask(this, codeInput));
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

    /** The view that takes the focus once the tip is folded away: the code. */
    public static View getInputView(GuoJinRzrqFinancingMark page) {
        return page.codeInput;
    }

    public static EditText getEditText(GuoJinRzrqFinancingMark page) {
        return page.codeInput;
    }

    public static void setPreviousText(GuoJinRzrqFinancingMark page, String text) {
        page.previousText = text;
    }

    public static void setNeedQuery(GuoJinRzrqFinancingMark page, boolean needQuery) {
        page.needQuery = needQuery;
    }

    public static boolean isWaiting(GuoJinRzrqFinancingMark page) {
        return page.waiting;
    }

    public static void setWaiting(GuoJinRzrqFinancingMark page, boolean waiting) {
        page.waiting = waiting;
    }

    public static boolean isReady(GuoJinRzrqFinancingMark page) {
        return page.ready;
    }

    public static void setReady(GuoJinRzrqFinancingMark page, boolean ready) {
        page.ready = ready;
    }

    /** Forgets the stock the table showed. */
    public static void resetStockInfo(GuoJinRzrqFinancingMark page) {
        page.stockCode = null;
        page.needQuery = true;
    }

    public static void setStockCode(GuoJinRzrqFinancingMark page, String code) {
        page.stockCode = code;
    }

    /** The page of the query, as the control requests name it. */
    public static int getAccount(GuoJinRzrqFinancingMark page) {
        return PAGE_ID;
    }

    /**
     * Asks for the stock's rows within the table: a control request of the code, from the first
     * row. kind 2 is a code typed in, which keeps the keyboard; another puts it away.
     */
    public static void queryStock(GuoJinRzrqFinancingMark page, String code, int kind) {
        page.waiting = true;
        if (kind != 2) {
            page.post(new FinancingMarkHideKeyboardTask(page, page.codeInput));
        }
        String request = "reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=" + code
                + "\nctrlid_1=36694\nctrlvalue_1=0\nctrlid_2=36695\nctrlvalue_2=" + ROW_COUNT;
        RequestSender.sendCtrlRequest(FRAME_ID, PAGE_ID, page.getInstanceId(), request);
    }

    public static String getMessage(GuoJinRzrqFinancingMark page) {
        return page.message;
    }

    public static String formatDate(GuoJinRzrqFinancingMark page, int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    public static String formatDateKey(GuoJinRzrqFinancingMark page, int year, int month, int day) {
        return String.format("%04d%02d%02d", year, month + 1, day);
    }

    public static void setStartDate(GuoJinRzrqFinancingMark page, String date) {
        page.startDate = date;
    }

    public static String getStartDate(GuoJinRzrqFinancingMark page) {
        return page.startDate;
    }

    public static void setEndDate(GuoJinRzrqFinancingMark page, String date) {
        page.endDate = date;
    }

    public static String getEndDate(GuoJinRzrqFinancingMark page) {
        return page.endDate;
    }

    public static void setStartDateKey(GuoJinRzrqFinancingMark page, String key) {
        page.startDateKey = key;
    }

    public static void setEndDateKey(GuoJinRzrqFinancingMark page, String key) {
        page.endDateKey = key;
    }

    // One date, as a picker of a single date names it (MarkDateSetListener): the date the query
    // reaches to, the end of its range.
    public static String formatDateValue(GuoJinRzrqFinancingMark page, int year, int month, int day) {
        return formatDateKey(page, year, month, day);
    }

    public static String formatDateText(GuoJinRzrqFinancingMark page, int year, int month, int day) {
        return formatDate(page, year, month, day);
    }

    public static void setDateValue(GuoJinRzrqFinancingMark page, String value) {
        page.endDateKey = value;
    }

    public static void setDateText(GuoJinRzrqFinancingMark page, String text) {
        page.endDate = text;
    }

    public static String getDateText(GuoJinRzrqFinancingMark page) {
        return page.endDate;
    }

    public static TextView getDateView(GuoJinRzrqFinancingMark page) {
        return page.endDateView;
    }

    public static TextView getStartDateView(GuoJinRzrqFinancingMark page) {
        return page.startDateView;
    }

    public static TextView getEndDateView(GuoJinRzrqFinancingMark page) {
        return page.endDateView;
    }
}
