/*
 * Runs the financing-buy order on the base panel's flow. It supplies its request pages and texts,
 * and builds a total line, the confirm button and a contract table under the amount row. Each
 * dialog button and background task goes to a listener class that is given this panel, and those
 * classes reach its fields through the static accessors. The contract table is asked for each time
 * the base's request runs, and its answer comes back through receiveMore. A separate CountRequest,
 * registered under its own id, fetches the count the account can buy, so that answer never reaches
 * the panel's stock handling.
 */
package com.evtanix.android.weituo.component.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.BuyActionDialogClickListener;
import com.evtanix.optimize.BuyAmountTextWatcher;
import com.evtanix.optimize.BuyCancelDialogClickListener;
import com.evtanix.optimize.BuyConfirmClickListener;
import com.evtanix.optimize.BuyDialogDismissClickListener;
import com.evtanix.optimize.BuyDialogDismissListener;
import com.evtanix.optimize.BuyDialogRequestClickListener;
import com.evtanix.optimize.BuyDialogStatDismissListener;
import com.evtanix.optimize.BuyFocusSwitchClickListener;
import com.evtanix.optimize.BuyHideSoftInputRunnable;
import com.evtanix.optimize.BuyPriceTextWatcher;
import com.evtanix.optimize.CountRequestRunnable;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ShowNoSecurityMsgRunnable;
import com.evtanix.optimize.ShowPriceModeDialogTask;
import com.evtanix.optimize.UpdateAvailableCountRunnable;
import com.evtanix.optimize.UpdateListHeaderRunnable;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * A screen of another version of the margin account: buying on financing (融资买入). A stock code
 * brings the stock's name and price, a price brings how many shares the account can buy, and the
 * order goes once confirmed; the account's contracts are listed below. Only what its extracted
 * listeners and tasks use; the order's views come from the base, as no layout holds it and nothing
 * in the app opens it.
 */
public class RzrqZxFinancingBuy extends RzrqZxOrderPanel {
    /** Its requests: the stock, the order, the contracts (the count is 20757, {@link CountRequestRunnable}). */
    private static final int PAGE_STOCK = 20756;
    private static final int PAGE_ORDER = 20755;
    private static final int PAGE_TABLE = 20758;
    /** The handler's message of a {@link DialogMessage} to show. */
    private static final int MSG_DIALOG = 0;
    /**
     * Each contract column's width in density-independent pixels; receiveMore scales it by the
     * display density, so at a density of 2.0 every column is 200 pixels wide.
     */
    private static final int COLUMN_DP = 100;

    /**
     * Assigned in addLowerViews, which the base constructor calls before this class's field
     * initializers run; having no initializer, the field keeps that view afterwards.
     */
    private TextView totalView;
    /**
     * One width per column of the last table answer; null until a table has arrived.
     */
    private int[] headerOptions;
    /**
     * Set from outside through setCountRequest; null until then, which onRemove checks before
     * unregistering.
     */
    private CountRequest countRequest;

    public RzrqZxFinancingBuy(Context context) {
        super(context);
    }

    public RzrqZxFinancingBuy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getStockPage() {
        return PAGE_STOCK;
    }

    @Override
    protected int getOrderPage() {
        return PAGE_ORDER;
    }

    @Override
    protected String getOrderName() {
        return "融资买入";
    }

    @Override
    protected String getSideName() {
        return "买入";
    }

    /** The total under the amount, beside the button, over the account's contracts. */
    @Override
    protected void addLowerViews(Context context) {
        // The base attaches no watcher to the amount field; this one is given the panel itself.
        amountView.addTextChangedListener(new BuyAmountTextWatcher(this));
        totalView = new TextView(context);
        // Stays hidden until something shows it; clearStock hides it again whenever the stock is
        // cleared.
        totalView.setVisibility(View.INVISIBLE);
        // The total and the confirm button share one row at half the width each, since addRow
        // gives both sides weight 1.
        addRow(totalView, confirmButton);
        // Assigned to the header and list fields inherited from the table base rather than to new
        // fields.
        header = new DragableListViewItemExtWeiTuo(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listview = new ColumnDragableListView(context, null);
        simpleListAdapter = new ColumnDragableTableWeiTuo.SimpleListAdapter();
        listview.setAdapter(simpleListAdapter);
        // The panel itself serves as the list's scroll and drag listener.
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        // A height of 0 with weight 1 lets the list take whatever height the rows above leave.
        addView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    protected void handleOrderMessage(Message msg) {
        // Message 0 cannot clash with the base's messages 1, 3 and 4; its obj must be a
        // DialogMessage, and any other what falls through to the base.
        if (msg.what == MSG_DIALOG) {
            DialogMessage dialogMessage = (DialogMessage) msg.obj;
            showMsgDialog(dialogMessage.type, dialogMessage.text, false);
        } else {
            super.handleOrderMessage(msg);
        }
    }

    /** Type 3 offers to ask for the stock again. */
    @Override
    protected void showNoStock() {
        // Type 3 is neither 1 nor 2, so showMsgDialog hands it to setNoticeButtons below.
        showMsgDialog(3, "未取得该股票的信息，是否重新查询？", false);
    }

    @Override
    protected void showNoSecurity() {
        // Posted to run later on the view's thread rather than showing a dialog at once.
        post(new ShowNoSecurityMsgRunnable(this));
    }

    @Override
    protected String getPriceNotice() {
        return "请输入买入价格";
    }

    @Override
    protected void setNoticeButtons(int type, Dialog dialog, Button ok, Button cancel, boolean refresh) {
        // Unlike the base, which hides the cancel button, type 3 keeps both buttons: one confirms
        // and the other only dismisses; every other type keeps the base buttons.
        if (type == 3) {
            ok.setOnClickListener(new BuyConfirmClickListener(this, dialog));
            cancel.setOnClickListener(new BuyDialogDismissClickListener(this, dialog));
        } else {
            super.setNoticeButtons(type, dialog, ok, cancel, refresh);
        }
    }

    @Override
    protected TextWatcher newPriceWatcher() {
        return new BuyPriceTextWatcher(this);
    }

    @Override
    protected Runnable newPriceModeDialogTask() {
        return new ShowPriceModeDialogTask(this);
    }

    @Override
    protected Runnable newHideSoftInputTask(View view) {
        return new BuyHideSoftInputRunnable(this, view);
    }

    @Override
    protected View.OnClickListener newActionClickListener(Dialog dialog) {
        return new BuyActionDialogClickListener(this, 0, dialog);
    }

    @Override
    protected View.OnClickListener newCancelClickListener(Dialog dialog) {
        return new BuyCancelDialogClickListener(this, dialog);
    }

    @Override
    protected DialogInterface.OnDismissListener newDismissListener() {
        return new BuyDialogDismissListener(this);
    }

    @Override
    protected View.OnClickListener newFocusSwitchClickListener(int type, Dialog dialog) {
        return new BuyFocusSwitchClickListener(this, type, dialog);
    }

    @Override
    protected View.OnClickListener newRequestClickListener(Dialog dialog, boolean refresh) {
        return new BuyDialogRequestClickListener(this, dialog, refresh);
    }

    @Override
    protected View.OnClickListener newDismissClickListener(Dialog dialog) {
        return new BuyDialogDismissClickListener(this, dialog);
    }

    @Override
    protected DialogInterface.OnDismissListener newStatDismissListener() {
        return new BuyDialogStatDismissListener(this);
    }

    @Override
    protected void clearStock() {
        super.clearStock();
        // The total depends on the stock, so it is hidden along with the base's stock fields.
        totalView.setVisibility(View.INVISIBLE);
    }

    /** The account's contracts. */
    @Override
    protected void requestMore() {
        // Sent under the panel's own id with an empty body; an answer that comes as a ResponseData
        // is passed on by the base's receive to receiveMore.
        RequestSender.sendRequest(FRAME_ID, PAGE_TABLE, getInstanceId(), "");
    }

    @Override
    protected void receiveMore(DataMessage data) {
        // Any other kind of answer reaching receiveMore is ignored.
        if (data instanceof ResponseData) {
            ResponseData table = (ResponseData) data;
            HeaderModel headerModel = new HeaderModel();
            // A fresh model is filled from each answer by the table base's handleTableDataReply.
            handleTableDataReply(table, headerModel);
            int width = (int) (COLUMN_DP * getResources().getDisplayMetrics().density);
            // Rebuilt for every answer and sized to its column ids, with all columns given the
            // same width.
            headerOptions = new int[table.getColumnIds().length];
            Arrays.fill(headerOptions, width);
            // The header and model are applied on the view's thread, since receive may be called
            // from another thread.
            post(new UpdateListHeaderRunnable(this, headerModel, table.getColumnNames()));
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Only a request that was set is unregistered; super.onRemove has already unregistered the
        // panel.
        if (countRequest != null) {
            InstanceRegistry.unregister(countRequest);
        }
    }

    /**
     * Static accessors like this one give the listener and task classes, which hold only the
     * panel, access to its fields.
     */
    public static EditText getStockCodeView(RzrqZxFinancingBuy page) {
        return page.stockCodeView;
    }

    public static TextView getTotalView(RzrqZxFinancingBuy page) {
        return page.totalView;
    }

    public static Handler getHandler(RzrqZxFinancingBuy page) {
        return page.handler;
    }

    /** The format of an amount of money at the price's precision: three decimals for a price of three, else two. */
    public static DecimalFormat getPriceFormat(RzrqZxFinancingBuy page, String price) {
        // The amount's format follows the price's decimals: 10.125 has its dot at index 2, giving
        // 6 - 2 - 1 = 3 places and #0.000, while 10.5 (one place) or 10 (no dot) gets #0.00.
        int dot = price.indexOf('.');
        return dot >= 0 && price.length() - dot - 1 >= 3 ? new DecimalFormat("#0.000") : new DecimalFormat("#0.00");
    }

    public static String getAvailableCount(RzrqZxFinancingBuy page) {
        return page.availableCount;
    }

    public static CountRequest getCountRequest(RzrqZxFinancingBuy page) {
        return page.countRequest;
    }

    public static void setCountRequest(RzrqZxFinancingBuy page, CountRequest request) {
        page.countRequest = request;
    }

    /** The widths in pixels of the contracts' columns. */
    public static int[] getHeaderOptions(RzrqZxFinancingBuy page) {
        return page.headerOptions;
    }

    /** A notice for the handler to show: its type (as {@link #showMsgDialog}) and text. */
    public class DialogMessage {
        /**
         * Read by handleOrderMessage when a MSG_DIALOG message carries this object.
         */
        private int type;
        private String text;

        /**
         * Static setters, as on the panel, let outside classes fill the notice before it is sent
         * to the handler.
         */
        public static void setType(DialogMessage message, int type) {
            message.type = type;
        }

        public static void setText(DialogMessage message, String text) {
            message.text = text;
        }
    }

    /**
     * Asks how many shares the account can buy at the price typed (under its own id, {@link #code});
     * the answer shows under the amount.
     */
    public class CountRequest implements DataReceiver {
        /**
         * The outer panel, public so that classes given this request, such as the posted
         * runnables, can reach the panel.
         */
        public final RzrqZxFinancingBuy buyPanel = RzrqZxFinancingBuy.this;
        /**
         * Stays -1 until registration succeeds, and remains -1 when registration throws.
         */
        public int code = -1;

        public CountRequest() {
            try {
                // Registered apart from the panel, so answers sent under this id come to receive
                // here; the panel's own receive would take any CtrlData as the stock's answer.
                code = InstanceRegistry.register(this);
            } catch (RequestException e) {
                code = -1;
            }
        }

        @Override
        public void request() {
            String price = buyPanel.priceView.getText().toString();
            String stockCode = buyPanel.stockCodeView.getText().toString();
            // Without a full six-digit code (the field takes at most six) or without a price,
            // nothing is asked; for example, code 60051 with price 10.5 stops here.
            if (stockCode.length() < 6 || price.length() == 0) {
                return;
            }
            // The request text, holding the code as control 2102 and the price as 2127, is built
            // here and posted with this request in a runnable that runs on the view's thread.
            buyPanel.post(new CountRequestRunnable(this, "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + stockCode
                    + "\nctrlid_1=2127\nctrlvalue_1=" + price + "\nreqctrl=2026"));
        }

        @Override
        public void receive(DataMessage data) {
            if (data instanceof CtrlData) {
                String count = ctrlValue((CtrlData) data, CTRL_AVAILABLE);
                // A missing or empty count shows as 0 rather than blank.
                buyPanel.availableCount = count == null || count.length() == 0 ? "0" : count;
                // The shown count is updated on the view's thread through a runnable given this
                // request.
                buyPanel.post(new UpdateAvailableCountRunnable(this));
            }
        }
    }

    /** The table of contracts as the server gave it. */
    public class HeaderModel extends ColumnDragableTableWeiTuo.ColumnTableModel {
    }
}
