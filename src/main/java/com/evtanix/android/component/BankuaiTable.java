/*
 * Shows a list of sectors, each with its name, change and leading stock, filled from server
 * answers. request() asks for this table's frame and page, and receive() turns each ResponseData
 * into Item rows keyed by the code column. A lone row goes to BankuaiTableAdapterUpdater; any
 * other answer swaps the whole list and then posts BankuaiTableRefresher. The items list is shared
 * by those posted tasks and ItemAdapter, and receive() changes it only through posted tasks, so
 * the list is changed on the same thread the adapter reads it on.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.BankuaiTableAdapterUpdater;
import com.evtanix.optimize.BankuaiTableRefresher;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The sectors table (板块) of another version of the app: each sector's name, change and leading
 * stock; an answer of one sector updates its row. Only what its extracted listeners use.
 */
public class BankuaiTable extends WeiTuoPage {
    /**
     * The frame and page that request() sends so the server knows which table is asked for.
     */
    private static final int FRAME_ID = 2250;
    private static final int PAGE_ID = 1271;
    /** The table's columns: sector code, name, change, leading stock. */
    private static final int CODE_ID = 4;
    private static final int NAME_ID = 55;
    private static final int CHANGE_ID = 199112;
    private static final int LEADER_ID = 34313;

    /**
     * Rows in display order; receive() changes them only through the tasks it posts to the view's
     * thread.
     */
    private final List<Item> items = new ArrayList<Item>();
    private ItemAdapter adapter;

    public BankuaiTable(Context context) {
        super(context);
    }

    public BankuaiTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ItemAdapter getAdapter(BankuaiTable table) {
        return table.adapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list and adapter are built here, not in the constructors, so adapter stays null
        // until inflation has finished.
        ListView list = new ListView(getContext());
        adapter = new ItemAdapter();
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void receive(DataMessage message) {
        // Other messages, such as errors, are ignored and leave the table as it is.
        if (!(message instanceof ResponseData)) {
            return;
        }
        ResponseData data = (ResponseData) message;
        String[] codes = data.getData(CODE_ID);
        String[] names = data.getData(NAME_ID);
        String[] changes = data.getData(CHANGE_ID);
        int[] changeColors = data.getDataColor(CHANGE_ID);
        String[] leaders = data.getData(LEADER_ID);
        final List<Item> got = new ArrayList<Item>();
        // The code column decides the row count, and with no codes no rows are built, so the else
        // branch below empties the table; for example 3 codes, 2 names and no colours give a third
        // row with an empty name and colour 0.
        for (int i = 0; codes != null && i < codes.length; i++) {
            got.add(new Item(codes[i], value(names, i), value(changes, i),
                    changeColors != null && i < changeColors.length ? changeColors[i] : 0, value(leaders, i)));
        }
        // A single row goes to the updater only when a table already exists; a first answer with
        // one sector replaces the empty list instead.
        if (got.size() == 1 && !items.isEmpty()) {
            // One sector's answer: its row is updated.
            post(new BankuaiTableAdapterUpdater(this, got.get(0)));
        } else {
            // The swap is posted before the refresher, so the refresher runs after it on the same
            // queue and sees the new rows.
            post(() -> {
                items.clear();
                items.addAll(got);
            });
            post(new BankuaiTableRefresher(this));
        }
    }

    /**
     * A missing column, or one shorter than the code column, gives an empty cell instead of an
     * exception.
     */
    private static String value(String[] column, int i) {
        return column != null && i < column.length ? column[i] : "";
    }

    @Override
    public void request() {
        // The request carries no extra text; instanceId comes from WeiTuoPage.
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "");
    }

    /** A sector: its code, name, change (and the change's server colour) and leading stock. */
    public static class Item {
        /**
         * code is final because updateItem matches rows by it; the other fields may change.
         */
        public final String code;
        public String name;
        public String change;
        public int changeColor;
        public String leader;

        public Item(String code, String name, String change, int changeColor, String leader) {
            this.code = code;
            this.name = name;
            this.change = change;
            this.changeColor = changeColor;
            this.leader = leader;
        }
    }

    /** The sectors' rows. */
    public class ItemAdapter extends BaseAdapter {
        /** Puts the item in place of the row of the same code. */
        public void updateItem(Item item) {
            // Linear scan by code: the first match is replaced, and an unknown code adds no row.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).code.equals(item.code)) {
                    items.set(i, item);
                    return;
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is not reused, so a row's look
            // depends only on its item.
            Item item = items.get(position);
            LinearLayout row = new LinearLayout(getContext());
            TextView name = new TextView(getContext());
            name.setText(item.name);
            TextView change = new TextView(getContext());
            change.setText(item.change);
            // The server's colour code for the change is turned into a text colour by StringUtils.
            change.setTextColor(StringUtils.getTextColor(item.changeColor, getContext()));
            TextView leader = new TextView(getContext());
            leader.setText(item.leader);
            // Three equal-weight columns split the row's width in thirds; the sector code is not
            // shown.
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            row.addView(change, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            row.addView(leader, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            return row;
        }
    }
}
