/*
 * Lists today's subscribable stocks as check boxes and subscribes the ticked ones after a confirm
 * dialog. Rows reach showStocks in two ways. One is a code|name|price text block, stored by
 * setStockData and parsed when the handler gets MSG_STOCK_DATA. The other is a ResponseData whose
 * columns 2102, 2103 and 2127 become code, name and price. showStocks replaces the parallel stocks
 * and checked lists with every row unticked, then posts either the empty-state task or the list
 * refresh task. A tick enables the button, and confirming sends one request per ticked stock. The
 * static accessors hand out the page's private fields and handler.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DismissAndRefreshListener;
import com.evtanix.optimize.DismissDialogListener;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RefreshStockListTask;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ShowNoStockTask;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch new stock subscription page (新股批量申购) of another version of the app: today's new
 * stocks, each to tick, and a subscribe button that asks to confirm. Only what its extracted
 * listeners use.
 */
public class XinguShengouPL extends WeiTuoPage {
    /**
     * Frame and page ids passed to RequestSender: the list is fetched under PAGE_STOCKS, and each
     * subscription goes out under PAGE_SUBSCRIBE.
     */
    private static final int FRAME_ID = 3055;
    private static final int PAGE_STOCKS = 20431;
    private static final int PAGE_SUBSCRIBE = 20432;
    /** handler: the stock data (code|name|price a line) arrived. */
    private static final int MSG_STOCK_DATA = 12;

    private ListView stockListView;
    private TextView emptyView;
    private Button subscribeButton;
    private StockAdapter adapter;
    private String stockData;
    /**
     * stocks and checked are parallel: checked.get(i) is the tick of row i, and showStocks keeps
     * both lists the same size. Each row holds code, name and price at cells 0, 1 and 2.
     */
    private final List<String[]> stocks = new ArrayList<String[]>();
    private final List<Boolean> checked = new ArrayList<Boolean>();

    /**
     * Bound to the main looper, so both paths into showStocks run on the UI thread, whichever
     * thread sends the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STOCK_DATA) {
                List<String[]> rows = new ArrayList<String[]>();
                // If no text was set, rows stays empty and the empty-state task is posted.
                if (stockData != null) {
                    // Each line is trimmed, then split on a literal pipe, escaped because split
                    // takes a regex. Rows with fewer than three cells are dropped:
                    // '600000|ABC|10.00' is kept, '600000|ABC' is not.
                    for (String line : stockData.split("\n")) {
                        String[] cells = line.trim().split("\\|");
                        if (cells.length >= 3) {
                            rows.add(cells);
                        }
                    }
                }
                showStocks(rows);
            }
        }
    };

    public XinguShengouPL(Context context) {
        super(context);
    }

    public XinguShengouPL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the text; parsing happens when MSG_STOCK_DATA reaches the handler, so the text
     * must be set before that message is sent.
     */
    public static void setStockData(XinguShengouPL owner, String data) {
        owner.stockData = data;
    }

    public static Handler getHandler(XinguShengouPL owner) {
        return owner.handler;
    }

    public static BaseAdapter getAdapter(XinguShengouPL owner) {
        return owner.adapter;
    }

    public static Button getSubscribeButton(XinguShengouPL owner) {
        return owner.subscribeButton;
    }

    public static View getEmptyView(XinguShengouPL owner) {
        return owner.emptyView;
    }

    public static ListView getStockListView(XinguShengouPL owner) {
        return owner.stockListView;
    }

    /** The subscription was confirmed: each ticked stock is subscribed (code a request). */
    public static void onConfirm(XinguShengouPL owner) {
        for (int i = 0; i < owner.stocks.size(); i++) {
            if (owner.checked.get(i)) {
                // Cell 0 goes out under id 2102, the id the codes arrive under in receive, and
                // cell 2 under 2127, the price id there. Three ticked rows send three separate
                // requests, and none is sent when nothing is ticked.
                RequestSender.request(FRAME_ID, PAGE_SUBSCRIBE, owner.instanceId,
                        "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + owner.stocks.get(i)[0]
                                + "\nctrlid_1=2127\nctrlvalue_1=" + owner.stocks.get(i)[2]);
            }
        }
    }

    private void showStocks(List<String[]> rows) {
        // The lists are refilled in place so the adapter keeps reading the same objects; the
        // earlier ticks are dropped along with the old rows.
        stocks.clear();
        checked.clear();
        stocks.addAll(rows);
        for (int i = 0; i < rows.size(); i++) {
            checked.add(false);
        }
        // The view changes are left to these tasks: the no-stock task for an empty result, the
        // refresh task otherwise.
        post(rows.isEmpty() ? new ShowNoStockTask(this) : new RefreshStockListTask(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        emptyView = new TextView(context);
        emptyView.setText("今日暂无可申购的新股");
        emptyView.setVisibility(View.GONE);
        stockListView = new ListView(context);
        adapter = new StockAdapter();
        stockListView.setAdapter(adapter);
        subscribeButton = new Button(context);
        subscribeButton.setText("申购");
        // Disabled until a row is ticked in the adapter.
        subscribeButton.setEnabled(false);
        subscribeButton.setOnClickListener(v -> showConfirmDialog());
        addView(emptyView);
        // Height 0 with weight 1 lets the list take all the space between the empty text and the
        // button.
        addView(stockListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(subscribeButton);
    }

    private void showConfirmDialog() {
        // Builds the confirm text from each ticked stock as 'name code' on its own line; with
        // nothing ticked the text is empty, but the button is disabled in that case.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < stocks.size(); i++) {
            if (checked.get(i)) {
                names.append(stocks.get(i)[1]).append(' ').append(stocks.get(i)[0]).append('\n');
            }
        }
        Context context = getContext();
        Dialog dialog = DialogFactory.createDialog(context, "申购确认", names.toString(),
                context.getString(R.string.button_cancel), context.getString(R.string.button_ok));
        // Cancel only dismisses; OK gets the listener that dismisses and refreshes.
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new DismissAndRefreshListener(this, dialog));
        dialog.show();
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            // Columns are parallel arrays indexed by row, and the code column sets the row count.
            // A missing name or price column gives empty strings, and a missing code column gives
            // no rows, so the empty view is shown.
            String[] codes = data.getData(2102);
            String[] names = data.getData(2103);
            String[] prices = data.getData(2127);
            final List<String[]> rows = new ArrayList<String[]>();
            for (int i = 0; codes != null && i < codes.length; i++) {
                rows.add(new String[] {codes[i], names != null ? names[i] : "", prices != null ? prices[i] : ""});
            }
            // The rows go through the main-looper handler so the shared lists change only on the
            // UI thread.
            handler.post(() -> showStocks(rows));
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            post(() -> {
                Context context = getContext();
                Dialog dialog = DialogFactory.createDialog(context, error.getCaption(), error.getContent(),
                        context.getString(R.string.button_ok));
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new DismissDialogListener(this, dialog));
                dialog.show();
            });
        }
    }

    @Override
    public void request() {
        // The list request carries no control values.
        RequestSender.request(FRAME_ID, PAGE_STOCKS, instanceId, "");
    }

    @Override
    public void onRemove() {
        // Drops a pending parse message so it cannot run after removal, then unregisters the page.
        handler.removeMessages(MSG_STOCK_DATA);
        InstanceRegistry.remove(this);
    }

    /** A stock to tick: its name, code and price; a tick enables the subscribe button. */
    private class StockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new CheckBox is built for every call instead of reusing convertView, so a row
            // never carries another position's listener.
            CheckBox row = new CheckBox(getContext());
            String[] stock = stocks.get(position);
            row.setText(stock[1] + " " + stock[0] + " " + stock[2]);
            // The tick is restored before the listener is attached, so restoring it does not write
            // back into checked.
            row.setChecked(checked.get(position));
            row.setOnCheckedChangeListener((button, isChecked) -> {
                checked.set(position, isChecked);
                // Enabled while any row is ticked: ticking row 0 and then unticking it leaves
                // checked all false and disables the button again.
                subscribeButton.setEnabled(checked.contains(Boolean.TRUE));
            });
            return row;
        }
    }
}
