package com.evtanix.android.weituo.component.rzrq;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.DataMessage;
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
import com.evtanix.optimize.ListPosition;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.SessionManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * A screen of another version of the margin account: the securities marked for financing (融资标的)
 * over a range of dates, all of them or those of one stock code typed in. Only what its extracted
 * listeners and tasks use; the date row and the table come from the base, as no layout holds it
 * and nothing in the app opens it.
 */
public class GuoJinRzrqFinancingMark extends GuoJinRzrqDateTable {
    /** The query of the marked securities on the margin trading frame. */
    private static final int PAGE_ID = 20520;
    /** How many rows one answer brings. */
    private static final int ROW_COUNT = 20;

    private EditText codeInput;
    private LinearLayout tipPanel;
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
    }

    public GuoJinRzrqFinancingMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The code and the tip under it, over the date row. The base's constructor calls it, so the
     * two fields it sets have no initializer.
     */
    @Override
    protected void addTopViews(Context context) {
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
    }

    @Override
    protected DatePickerDialog.OnDateSetListener newStartDateListener() {
        return new FinancingMarkStartDateListener(this);
    }

    @Override
    protected DatePickerDialog.OnDateSetListener newEndDateListener() {
        return new FinancingMarkEndDateListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == codeInput) {
            foldTip();
        } else if (isQueryButton(view)) {
            post(new FinancingMarkHideKeyboardTask(this, codeInput));
            String code = codeInput.getText().toString();
            if (needQuery && code.length() == 6 && ready) {
                needQuery = false;
                stockCode = code;
                queryStock(this, code, 1);
            } else {
                request();
            }
        } else {
            super.onClick(view);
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

    /** Keeps the row in view for the table's return, and puts the keyboard away. */
    @Override
    public void onBackground() {
        ((HexinApplication) getContext().getApplicationContext())
                .setListPosition(new ListPosition(listview.getFirstVisiblePosition()));
        post(new FinancingMarkHideKeyboardTask(this, codeInput));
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
        setEndDate(page, text);
    }

    public static String getDateText(GuoJinRzrqFinancingMark page) {
        return getEndDate(page);
    }

    public static TextView getDateView(GuoJinRzrqFinancingMark page) {
        return getEndDateView(page);
    }
}
