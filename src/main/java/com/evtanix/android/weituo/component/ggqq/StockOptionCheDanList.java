/*
 * Keeps the day's option orders that can still be cancelled and lets the user cancel one. A
 * refresh sends the query under FRAME_ID and PAGE_ID, tagged with the list's id from
 * InstanceRegistry. Each ResponseData answer becomes rows of six strings in COLUMNS order, swapped
 * into orders on the view's thread, and the adapter redraws. A tap asks for confirmation and sends
 * the order's contract number to CANCEL_PAGE_ID; the server's PendingRequest answer is shown in a
 * dialog and the list is asked for again. onRemove takes the list out of the registry.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * The option orders of the day that can still be cancelled, under the option trading page: asked
 * of the server on each refresh; a tap on an order offers to cancel it, and the server's answer is
 * shown before the list is asked for again.
 */
public class StockOptionCheDanList extends ListView implements AdapterView.OnItemClickListener, DataReceiver {
    /** The frame, the page of the orders' query and the page that cancels one. */
    static final int FRAME_ID = 3616;
    static final int PAGE_ID = 22013;
    static final int CANCEL_PAGE_ID = 22014;
    /** Column ids of an order: name, operation, price, volume, state and contract number. */
    static final int NAME_ID = 2103, OPERATION_ID = 2109, PRICE_ID = 2127, VOLUME_ID = 2126, STATE_ID = 2105,
            NUMBER_ID = 2135;

    /**
     * Each entry holds six strings in COLUMNS order; the whole list is replaced on each answer
     * rather than edited, and only inside a posted runnable.
     */
    private ArrayList<String[]> orders = new ArrayList<String[]>();
    private final OrderAdapter adapter = new OrderAdapter();
    /**
     * The order here fixes each row's indices (0 name, 1 operation, 2 price, 3 volume, 4 state, 5
     * contract number), which the adapter and onItemClick read by position.
     */
    private static final int[] COLUMNS = {NAME_ID, OPERATION_ID, PRICE_ID, VOLUME_ID, STATE_ID, NUMBER_ID};

    public StockOptionCheDanList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /** Asks the server for the orders again. */
    public void requestByRefresh() {
        request();
    }

    @Override
    public void request() {
        send(PAGE_ID, "");
    }

    /**
     * Both the query and the cancel go through here; a RequestException is only logged, so nothing
     * is shown and the list keeps its old rows.
     */
    private void send(int pageId, String text) {
        try {
            RequestSender.sendRequest(FRAME_ID, pageId, InstanceRegistry.getInstanceId(this), text);
        } catch (RequestException e) {
            Logger.error("StockOptionCheDanList", "request " + pageId + ": " + e.getMessage());
        }
    }

    /** The list's rows in the colours of the app's theme. */
    public void initTheme() {
        setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
        adapter.notifyDataSetChanged();
    }

    /** The list leaves with its page: answers still on their way go to nobody. */
    public void onRemove() {
        InstanceRegistry.remove(this);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            // The new rows are built apart from orders; a column missing from the answer fills
            // with "", so with three rows and no state column each row[4] is "".
            final ArrayList<String[]> rows = new ArrayList<String[]>();
            for (int r = 0; r < data.getRowCount(); r++) {
                String[] row = new String[COLUMNS.length];
                for (int c = 0; c < COLUMNS.length; c++) {
                    String[] column = data.getColumnData(COLUMNS[c]);
                    row[c] = column == null ? "" : column[r];
                }
                rows.add(row);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // Swapping and notifying in one runnable keeps the adapter's count and the
                    // data it draws from the same list.
                    orders = rows;
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (message instanceof PendingRequest) {
            final PendingRequest text = (PendingRequest) message;
            post(new Runnable() {
                @Override
                public void run() {
                    // The OK button has no listener and only closes; the refresh is sent at once,
                    // without waiting for the dialog to close.
                    new AlertDialog.Builder(getContext()).setTitle(text.getTitle()).setMessage(text.getContent())
                            .setPositiveButton(R.string.button_ok, null).show();
                    requestByRefresh();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes orders exactly as the adapter drew them.
        final String[] order = orders.get(position);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.ggqq_chedan_confirm_title)
                .setMessage(order[0] + " " + order[1] + " " + order[3] + "@" + order[2])
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the contract number (index 5) is sent, as the one control; the
                        // server's answer comes back to receive as a PendingRequest.
                        send(CANCEL_PAGE_ID, "ctrlcount=1\nctrlid_0=" + NUMBER_ID + "\nctrlvalue_0=" + order[5]);
                    }
                })
                .show();
    }

    private class OrderAdapter extends BaseAdapter {
        /**
         * Five view ids fill indices 0 to 4 of a row; the contract number at index 5 is kept but
         * not shown.
         */
        private final int[] views = {R.id.chedan_option_name, R.id.chedan_option_operation, R.id.chedan_option_price,
                R.id.chedan_option_volume, R.id.chedan_option_state};

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.view_chedan_stock_option_list_item, parent, false);
            // The colour is read for every row so that initTheme's notify redraws rows in the
            // current theme.
            int color = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
            for (int i = 0; i < views.length; i++) {
                TextView view = (TextView) row.findViewById(views[i]);
                view.setText(orders.get(position)[i]);
                view.setTextColor(color);
            }
            return row;
        }
    }
}
