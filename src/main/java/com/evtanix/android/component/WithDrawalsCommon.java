/*
 * Lists today's open orders from the server and lets the user cancel one after confirming. Answers
 * reach receive, which parses them on the calling thread and posts the swap of rows and rowColors
 * to the UI thread; onItemClick records the tapped row in selectedRow and posts a confirmation,
 * and sendWithdrawRequest later reads that recorded row for its order id. rows, rowColors and
 * selectedRow are shared state that the page changes only from posted runnables or UI callbacks,
 * and outside listeners reach the adapter, tip view and instance id through the static accessors.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ClickListener;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RefreshAdapterRunnable;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ShowTwoButtonDialogRunnable;
import com.evtanix.optimize.UpdateInfoRunnable;

/**
 * The cancel-order page (撤单) shared by the brokers of another version of the app: today's open
 * orders; tapping one asks to cancel it. Only what its extracted listeners use.
 */
public class WithDrawalsCommon extends WeiTuoPage implements AdapterView.OnItemClickListener {
    private static final int FRAME_ID = 2683;
    private static final int PAGE_ID = 1808;
    /** The rows' columns: name, code, trade, price, amount, dealt, order id. */
    private static final int[] COLUMN_IDS = {2103, 2102, 2109, 2127, 2126, 2128, 2135};
    /**
     * Index 6 of COLUMN_IDS is column 2135, the same id that sendWithdrawRequest names as ctrlid_0
     * when it sends the cancel.
     */
    private static final int ORDER_ID_COLUMN = 6;

    private ListView listView;
    private OrderAdapter adapter;
    private TextView tipView;
    /**
     * Both arrays start empty rather than null, so getCount and the bounds check in
     * sendWithdrawRequest work before the first answer arrives.
     */
    private String[][] rows = new String[0][0];
    private int[][] rowColors = new int[0][0];
    /**
     * -1 means no row is chosen; it is reset whenever the rows are replaced or cleared.
     */
    private int selectedRow = -1;

    public WithDrawalsCommon(Context context) {
        super(context);
    }

    public WithDrawalsCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static BaseAdapter getAdapter(WithDrawalsCommon owner) {
        return owner.adapter;
    }

    public static TextView getTipView(WithDrawalsCommon owner) {
        return owner.tipView;
    }

    public static int getInstanceId(WithDrawalsCommon owner) {
        return owner.instanceId;
    }

    /** Asks for today's open orders again. */
    public static void refreshData(WithDrawalsCommon owner) {
        // Uses the same frame, page and instance ids as the cancel request, with an empty body.
        RequestSender.request(FRAME_ID, PAGE_ID, owner.instanceId, "");
    }

    /** Sends the cancel of the order tapped last (its order id). */
    public static void sendWithdrawRequest(WithDrawalsCommon owner) {
        // After new rows arrive or the list is emptied, selectedRow is -1, so a confirmation that
        // comes late sends nothing instead of cancelling the wrong row.
        if (owner.selectedRow < 0 || owner.selectedRow >= owner.rows.length) {
            return;
        }
        String orderId = owner.rows[owner.selectedRow][ORDER_ID_COLUMN];
        RequestSender.request(FRAME_ID, PAGE_ID, owner.instanceId,
                "reqctrl=2031\nctrlcount=1\nctrlid_0=2135\nctrlvalue_0=" + orderId);
    }

    /**
     * The last open order was cancelled: the list shows no row (none left to cancel) until it is
     * asked for again.
     */
    public static void handleEmptyList(WithDrawalsCommon owner) {
        owner.rows = new String[0][0];
        owner.rowColors = new int[0][0];
        owner.selectedRow = -1;
        owner.adapter.notifyDataSetChanged();
    }

    /** A row was tapped: asks to confirm the cancel of its order. */
    public void onItemSelected(int position) {
        selectedRow = position;
        String[] row = rows[position];
        String message = row[0] + " " + row[1] + "\n" + row[2] + " " + row[4] + "@" + row[3];
        post(new ShowTwoButtonDialogRunnable(this, "撤单确认", message));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        tipView = new TextView(context);
        tipView.setVisibility(View.GONE);
        Button refresh = new Button(context);
        refresh.setText("刷新");
        refresh.setOnClickListener(new ClickListener(this));
        listView = new ListView(context);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addView(tipView);
        addView(refresh);
        // A height of 0 with weight 1 makes the list fill the space that is left below the tip and
        // the refresh button.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemSelected(position);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            // The parsing runs on the thread that delivers the message, and only the assignment is
            // posted.
            final String[][] values = readValues(data, COLUMN_IDS, "");
            final int[][] colors = readColors(data, COLUMN_IDS);
            // Posted runnables run in order on the UI thread, so this swap finishes before the
            // adapter refresh posted next reads rows.
            post(new Runnable() {
                @Override
                public void run() {
                    rows = values;
                    rowColors = colors;
                    selectedRow = -1;
                }
            });
            post(new RefreshAdapterRunnable(this));
        } else if (message instanceof PendingRequest) {
            post(new UpdateInfoRunnable(this, (PendingRequest) message));
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            post(new Runnable() {
                @Override
                public void run() {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(error.getContent());
                }
            });
        }
    }

    @Override
    public void request() {
        refreshData(this);
    }

    /** A row of an open order, in the server's colours. */
    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.length;
        }

        @Override
        public Object getItem(int position) {
            return rows[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled LinearLayout is reused and refilled; any other convertView is replaced
            // with a new row.
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView
                    : new LinearLayout(getContext());
            // rowColors can be shorter than rows, and then fillRow gets null for that row.
            fillRow(row, rows[position], position < rowColors.length ? rowColors[position] : null);
            return row;
        }
    }
}
