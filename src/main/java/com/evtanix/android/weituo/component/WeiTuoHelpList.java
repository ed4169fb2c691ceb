/*
 * Shows a help list of questions and answers. request() asks frame 2640, page 1830. receive()
 * pairs the question and answer columns of the reply by position into HelpItems, then swaps them
 * into the shared list on the UI thread and clears the selection. The adapter draws each item's
 * question, and its answer only when the item is not collapsed. The click listener is given the
 * adapter and reaches the item list and the selected index through the static accessors, so any
 * state it changes is the same state the adapter draws from.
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

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.HelpListItemClickListener;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade help page (交易帮助) of another version of the app: questions that open to show their
 * answer, one at a time. Only what its extracted listeners use.
 */
public class WeiTuoHelpList extends WeiTuoPage {
    private static final int FRAME_ID = 2640;
    private static final int PAGE_ID = 1830;
    /** The help table's columns: the question and its answer. */
    private static final int TITLE_ID = 2200;
    private static final int CONTENT_ID = 2201;

    /**
     * Shared with the adapter and the click listener; receive() only replaces its contents inside
     * a posted task, so it changes on the UI thread.
     */
    private final List<HelpItem> items = new ArrayList<HelpItem>();
    /**
     * -1 means no question is selected; every new reply resets it to -1, because an old index
     * could point at a different question or past the end of the new list.
     */
    private int selectedIndex = -1;
    private HelpListAdapter adapter;

    public WeiTuoHelpList(Context context) {
        super(context);
    }

    public WeiTuoHelpList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static List<HelpItem> getItems(WeiTuoHelpList host) {
        return host.items;
    }

    public static int getSelectedIndex(WeiTuoHelpList host) {
        return host.selectedIndex;
    }

    public static void setSelectedIndex(WeiTuoHelpList host, int index) {
        host.selectedIndex = index;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ListView list = new ListView(getContext());
        adapter = new HelpListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new HelpListItemClickListener(this, adapter));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            // Either column may be missing. With no titles the loop adds nothing; a missing or
            // shorter answer column gives those questions an empty answer. Example: 3 titles and 2
            // contents give a third item whose answer is "". Extra answers beyond the titles are
            // dropped.
            String[] titles = data.getData(TITLE_ID);
            String[] contents = data.getData(CONTENT_ID);
            final List<HelpItem> got = new ArrayList<HelpItem>();
            for (int i = 0; titles != null && i < titles.length; i++) {
                got.add(new HelpItem(titles[i], contents != null && i < contents.length ? contents[i] : ""));
            }
            // The new items are built in a local list first and swapped in here, so the adapter
            // never sees a half-filled list; notifyDataSetChanged then redraws all rows.
            post(() -> {
                items.clear();
                items.addAll(got);
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void request() {
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "");
    }

    /** A question and its answer; the answer shows while not collapsed. */
    public static class HelpItem {
        public final String title;
        public final String content;
        /**
         * New items start closed, so only questions show until one is opened.
         */
        public boolean collapsed = true;

        public HelpItem(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /** The rows: the question, and under it the answer of an open one. */
    public class HelpListAdapter extends BaseAdapter {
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
            // The id is simply the position, which only stays meaningful until the list is
            // replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused: each call builds a fresh row, so an open item gets its
            // answer TextView and a closed one does not, with no leftover child from an earlier
            // row.
            HelpItem item = items.get(position);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(item.title);
            row.addView(title);
            if (!item.collapsed) {
                TextView content = new TextView(getContext());
                content.setText(item.content);
                row.addView(content);
            }
            return row;
        }
    }
}
