/*
 * Shows a server table as a header of column titles above a scrolling list of coloured rows, with
 * a text line between them for text answers. requestRefresh keeps the frame, page and request
 * text, and request sends them with this view registered as the receiver. receive builds the new
 * rows first, then posts the swap of rows and colours and the adapter refresh to the main looper,
 * so the lists the adapter reads change only there.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A list page's table: it asks the server for a table ({@link #requestRefresh}) and shows the
 * answer, the column titles over the rows, each value in the colour the server gave it; a text
 * answer (such as a refusal) shows in place of the rows.
 */
public class ListBase extends LinearLayout implements DataReceiver {
    /** The page's thread, where the answers are shown (attached yet or not). */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private final DragableListViewItemExtWeiTuo header;
    private final ListView list;
    private final TextView note;
    /**
     * Row i's values and colours sit at index i in both lists, and both are replaced together on
     * the main looper.
     */
    private final List<String[]> rows = new ArrayList<String[]>();
    private final List<int[]> colors = new ArrayList<int[]>();
    private int frameId;
    private int pageId;
    private String request;

    public ListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new DragableListViewItemExtWeiTuo(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        note = new TextView(context);
        note.setPadding(16, 16, 16, 16);
        note.setVisibility(GONE);
        addView(note, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list = new ListView(context);
        list.setAdapter(new RowAdapter());
        // Height 0 with weight 1 makes the list take the height left below the header and the
        // note.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Asks for the table of the frame and page with the request text (null for none), from the
     * row given on (0 for the first).
     */
    public void requestRefresh(int frameId, int pageId, int startRow, String request) {
        this.frameId = frameId;
        this.pageId = pageId;
        // Example: request "a=1" with startRow 20 gives "a=1\nstartrow=20"; a null request with
        // startRow 0 gives empty text.
        StringBuilder text = new StringBuilder(request == null ? "" : request);
        if (startRow > 0) {
            text.append("\nstartrow=").append(startRow);
        }
        this.request = text.toString();
        request();
    }

    /** Asks again for the table last asked for. */
    @Override
    public void request() {
        // Until requestRefresh sets a non-zero page, nothing is sent.
        if (pageId == 0) {
            return;
        }
        try {
            // A failed send is only logged, and the rows already shown stay.
            RequestSender.send(frameId, pageId, InstanceRegistry.register(this), request);
        } catch (RequestException e) {
            Logger.error("ListBase", e.getMessage());
        }
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            final ResponseData table = (ResponseData) message;
            final int[] ids = table.getColumnIds();
            final List<String[]> newRows = new ArrayList<String[]>();
            final List<int[]> newColors = new ArrayList<int[]>();
            // Turns the answer's columns into rows: cell (r, c) is entry r of column ids[c], and
            // its colour is entry r of that column's colours. For 2 columns and 3 rows this gives
            // 3 arrays of length 2.
            for (int r = 0; r < table.getRowCount(); r++) {
                String[] row = new String[ids.length];
                int[] rowColors = new int[ids.length];
                for (int c = 0; c < ids.length; c++) {
                    row[c] = table.getColumnData(ids[c])[r];
                    rowColors[c] = table.getColumnColors(ids[c])[r];
                }
                newRows.add(row);
                newColors.add(rowColors);
            }
            // Only finished lists are handed over here; rows and colors are cleared and refilled
            // on the main looper before notifyDataSetChanged.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    header.setValues(table.getColumnNames(), null, ids);
                    rows.clear();
                    rows.addAll(newRows);
                    colors.clear();
                    colors.addAll(newColors);
                    // A table answer hides any text shown by an earlier PendingRequest.
                    note.setVisibility(GONE);
                    ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                }
            });
        } else if (message instanceof PendingRequest) {
            final String text = ((PendingRequest) message).getContent();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    note.setText(text);
                    // The text shows above the list, and the rows of the last table are kept.
                    note.setVisibility(VISIBLE);
                }
            });
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a row item; otherwise a new one is built.
            DragableListViewItemExtWeiTuo row = convertView instanceof DragableListViewItemExtWeiTuo
                    ? (DragableListViewItemExtWeiTuo) convertView : new DragableListViewItemExtWeiTuo(getContext());
            row.setValues(rows.get(position), null, null);
            // The colours come from the same index as the values.
            row.setColors(colors.get(position));
            return row;
        }
    }
}
