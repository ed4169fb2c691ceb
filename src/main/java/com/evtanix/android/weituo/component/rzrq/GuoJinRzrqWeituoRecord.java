package com.evtanix.android.weituo.component.rzrq;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ConditionalDismissListener;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DismissAndResetListener;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.HeaderRefreshRunnable;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.NoOpClickListener;
import com.evtanix.optimize.NoOpConfirmListener;
import com.evtanix.optimize.NoRecordMsgRunnable;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.QueryDateSetListener;
import com.evtanix.optimize.RecordDateSetListener;
import com.evtanix.optimize.RepurchaseConfirmRunnable;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StatusTextRunnable;
import com.evtanix.plat.android.R;

import java.util.Calendar;

/**
 * A screen of another version of the margin account: its orders (委托记录) between a start and an
 * end date. A row tapped fills the price of the order; the repurchase asks the server, whose
 * notice to confirm sends the amount typed in (1965) or goes on with the order. Only what its
 * extracted listeners and tasks use; it builds its own views, as no layout holds it and nothing in
 * the app opens it.
 */
public class GuoJinRzrqWeituoRecord extends ColumnDragableTableWeiTuo implements ComponentLifecycle,
        DataReceiver, View.OnClickListener {
    /** The margin trading frame, the order query and the repurchase asked of the server. */
    private static final int FRAME_ID = 2604;
    private static final int PAGE_ID = 20521;
    private static final int REPURCHASE_PAGE_ID = 1964;
    /** The ids of the columns of an order: its status and its price. */
    private static final int COLUMN_STATUS = 2105;
    private static final int COLUMN_PRICE = 2127;
    private static final int COLUMN_DP = 100;

    private TextView startDateView;
    private TextView endDateView;
    private Button queryButton;
    private TextView priceField;
    private EditText amountInput;
    private Button repurchaseButton;
    private String startDate;
    private String endDate;
    /** A query on its way: another waits until its answer or its notice is closed. */
    private boolean running;
    /** The status of the order tapped (-1: none; 3: one at market price, with no price) and its price. */
    private int status = -1;
    private String priceText;
    private int[] sortIndex;

    public GuoJinRzrqWeituoRecord(Context context) {
        super(context);
        initViews();
    }

    public GuoJinRzrqWeituoRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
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
        LinearLayout orderRow = new LinearLayout(context);
        orderRow.setGravity(Gravity.CENTER_VERTICAL);
        priceField = new TextView(context);
        amountInput = new EditText(context);
        amountInput.setHint("数量");
        amountInput.setSingleLine(true);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        repurchaseButton = new Button(context);
        repurchaseButton.setText("回购");
        repurchaseButton.setOnClickListener(this);
        orderRow.addView(priceField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        orderRow.addView(amountInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        orderRow.addView(repurchaseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(orderRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header = new DragableListViewItemExtWeiTuo(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listview = new ColumnDragableListView(context, null);
        simpleListAdapter = new ColumnDragableTableWeiTuo.SimpleListAdapter();
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        addView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        Calendar day = Calendar.getInstance();
        endDate = formatDate(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        day.add(Calendar.DATE, -7);
        startDate = formatDate(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        startDateView.setText(startDate);
        endDateView.setText(endDate);
    }

    @Override
    public void onClick(View view) {
        if (view == startDateView) {
            showDatePicker(startDate, new RecordDateSetListener(this));
        } else if (view == endDateView) {
            showDatePicker(endDate, new QueryDateSetListener(this));
        } else if (view == queryButton) {
            reload(this);
        } else if (view == repurchaseButton) {
            if (status == -1) {
                showMsgDialog(0, "请先选择一条委托记录");
                return;
            }
            RequestSender.sendData(FRAME_ID, REPURCHASE_PAGE_ID, getAccountId(this),
                    "ctrlcount=1\r\nctrlid_0=36615\r\nctrlvalue_0=" + amountInput.getText() + "\r\n");
        }
    }

    /** A picker on the date shown (yyyyMMdd). */
    private void showDatePicker(String date, DatePickerDialog.OnDateSetListener listener) {
        new DatePickerDialog(getContext(), listener, Integer.parseInt(date.substring(0, 4)),
                Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8))).show();
    }

    /** The row tapped gives the order's status and price; the price shows unless it has none. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model == null) {
            return;
        }
        String statusValue = model.getValueById(position, COLUMN_STATUS);
        try {
            status = statusValue == null ? -1 : Integer.parseInt(statusValue.trim());
        } catch (NumberFormatException e) {
            status = 0;
        }
        priceText = model.getValueById(position, COLUMN_PRICE);
        post(new StatusTextRunnable(this));
    }

    /** Asks for the orders between the dates, unless a query is on its way. */
    @Override
    public void request() {
        if (running) {
            return;
        }
        running = true;
        String request = "ctrlcount=2\r\nctrlid_0=36633\r\nctrlvalue_0=" + startDate
                + "\r\nctrlid_1=36634\r\nctrlvalue_1=" + endDate + "\r\n";
        RequestSender.sendRequest(FRAME_ID, PAGE_ID, getAccountId(this), request);
    }

    @Override
    public void receive(DataMessage data) {
        if (data instanceof ResponseData) {
            running = false;
            ResponseData table = (ResponseData) data;
            HeaderModel headerModel = new HeaderModel();
            handleTableDataReply(table, headerModel);
            int[] ids = table.getColumnIds();
            int width = (int) (COLUMN_DP * getResources().getDisplayMetrics().density);
            sortIndex = new int[ids.length];
            for (int c = 0; c < ids.length; c++) {
                sortIndex[c] = width;
            }
            post(new HeaderRefreshRunnable(this, headerModel, table.getColumnNames()));
            if (table.getRowCount() == 0) {
                post(new NoRecordMsgRunnable(this));
            }
        } else if (data instanceof PendingRequest) {
            PendingRequest notice = (PendingRequest) data;
            post(new RepurchaseConfirmRunnable(this, notice.getTitle(), notice.getContent(), notice.getId()));
        } else if (data instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) data;
            post(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(error);
                }
            });
        }
    }

    /**
     * A notice of the server: OK (the only way to close it) lets another query go; once closed, a
     * notice that answers anything but the query itself (the repurchase) asks for the orders again.
     */
    private void showErrorDialog(ErrorMessage error) {
        boolean ofQuery = error.getPageId() == PAGE_ID;
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.system_info)).setMessage(error.getContent())
                .setPositiveButton(getResources().getString(R.string.label_ok_key), new DismissAndResetListener(this))
                .setCancelable(false)
                .create();
        dialog.setOnDismissListener(new ConditionalDismissListener(this, !ofQuery));
        dialog.show();
    }

    public void showMsgDialog(int type, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice)).setMessage(content)
                .setPositiveButton(getResources().getString(R.string.label_ok_key), new NoOpConfirmListener(this));
        if (type != 0) {
            builder.setNegativeButton("取消", new NoOpClickListener(this));
        }
        builder.create().show();
    }

    /** Asks for the orders again. */
    public static void reload(GuoJinRzrqWeituoRecord page) {
        page.running = false;
        page.request();
    }

    public static void setRunning(GuoJinRzrqWeituoRecord page, boolean running) {
        page.running = running;
    }

    /** The page's id for the server's answers. */
    public static int getAccountId(GuoJinRzrqWeituoRecord page) {
        try {
            return InstanceRegistry.getId(page);
        } catch (RequestException e) {
            return -1;
        }
    }

    /** The amount typed in for the repurchase. */
    public static Editable getInputText(GuoJinRzrqWeituoRecord page) {
        return page.amountInput.getText();
    }

    public static int getStatus(GuoJinRzrqWeituoRecord page) {
        return page.status;
    }

    public static TextView getPriceField(GuoJinRzrqWeituoRecord page) {
        return page.priceField;
    }

    public static String getPriceText(GuoJinRzrqWeituoRecord page) {
        return page.priceText;
    }

    /** The widths in pixels of the header's columns, in the order the table gives them. */
    public static int[] getSortIndex(GuoJinRzrqWeituoRecord page) {
        return page.sortIndex;
    }

    /** The date as shown and as the query sends it: yyyyMMdd, from the picker's zero-based month. */
    public static String formatDate(GuoJinRzrqWeituoRecord page, int year, int month, int day) {
        return String.format("%04d%02d%02d", year, month + 1, day);
    }

    public static void setStartDate(GuoJinRzrqWeituoRecord page, String date) {
        page.startDate = date;
    }

    public static String getStartDate(GuoJinRzrqWeituoRecord page) {
        return page.startDate;
    }

    public static void setEndDate(GuoJinRzrqWeituoRecord page, String date) {
        page.endDate = date;
    }

    public static String getEndDate(GuoJinRzrqWeituoRecord page) {
        return page.endDate;
    }

    public static TextView getStartDateView(GuoJinRzrqWeituoRecord page) {
        return page.startDateView;
    }

    public static TextView getEndDateView(GuoJinRzrqWeituoRecord page) {
        return page.endDateView;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        reload(this);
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

    /** The table of orders as the server gave it. */
    public class HeaderModel extends ColumnDragableTableWeiTuo.ColumnTableModel {
    }
}
