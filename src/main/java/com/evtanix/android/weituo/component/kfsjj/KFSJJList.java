package com.evtanix.android.weituo.component.kfsjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.DataMessage;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The funds table of the fund pages: one row a fund, its columns by the table style (style 1 the
 * fund's name and code, style 2 also its dividend mode and current dividend setting). A tap on a
 * row tells the listeners the row; scrolling to the last row asks them for the next page.
 */
public class KFSJJList extends ListView implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /** Style of the funds table: name and code. */
    public static final int STYLE_FUND = 1;
    /** Style of the dividend table: name, code, dividend mode and current setting. */
    public static final int STYLE_FENHONG = 2;

    /** What a page hears from the list. */
    public interface ColumnSelectListener {
        /** The row that was tapped. */
        void notifySelectColumn(int row);

        /** The list shows its last loaded row; the index is that of the last row. */
        void requestNextPage(int currentItem);

        /** A dialog over the list was answered; the list itself shows none. */
        default void notifyDialogClick(boolean isConfirm, int id) {
        }

        /** A message for the list's host; the list itself asks the server for nothing. */
        default void requestHelp(DataMessage message) {
        }
    }

    /** One row: the texts of its columns in the table's order. */
    public static class ItemModel {
        public final String[] values;

        public ItemModel(String... values) {
            this.values = values;
        }
    }

    private final ArrayList<ColumnSelectListener> listeners = new ArrayList<ColumnSelectListener>();
    private final ArrayList<ItemModel> rows = new ArrayList<ItemModel>();
    private final RowAdapter adapter = new RowAdapter();
    private int maxRows = Integer.MAX_VALUE;
    private int style = STYLE_FUND;
    private int askedFor = -1;

    public KFSJJList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnScrollListener(this);
    }

    /** Shows at most maxRows rows, with the columns of the style. */
    public void setTableStyle(int maxRows, int style) {
        this.maxRows = maxRows;
        this.style = style;
        adapter.notifyDataSetChanged();
    }

    public void addItemClickStockSelectListner(ColumnSelectListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeItemClickStockSelectListner(ColumnSelectListener listener) {
        listeners.remove(listener);
    }

    /** Shows the funds of the dividend table, in their order. */
    public void setFenHongDataModel(List<KFSJJfhsz.FenHongItem> items) {
        ArrayList<ItemModel> models = new ArrayList<ItemModel>();
        for (KFSJJfhsz.FenHongItem item : items) {
            models.add(new ItemModel(item.getFundName(), item.getFundCode(), item.getFenhongMode(),
                    item.getFenhongDetail()));
        }
        setItems(models);
    }

    /** Shows the rows, in their order. */
    public void setItems(List<ItemModel> items) {
        rows.clear();
        for (int i = 0; i < items.size() && i < maxRows; i++) {
            rows.add(items.get(i));
        }
        askedFor = -1;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (ColumnSelectListener listener : new ArrayList<ColumnSelectListener>(listeners)) {
            listener.notifySelectColumn(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int last = firstVisibleItem + visibleItemCount - 1;
        // Asks once for each last row, until new rows come.
        if (totalItemCount > 0 && visibleItemCount > 0 && last == totalItemCount - 1 && askedFor != last) {
            askedFor = last;
            for (ColumnSelectListener listener : new ArrayList<ColumnSelectListener>(listeners)) {
                listener.requestNextPage(last);
            }
        }
    }

    private class RowAdapter extends BaseAdapter {
        private final int[] columnViews = {R.id.kfsjj_list_col0, R.id.kfsjj_list_col1, R.id.kfsjj_list_col2,
                R.id.kfsjj_list_col3};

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
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_kfsjj_list, parent, false);
            String[] values = rows.get(position).values;
            int shown = style == STYLE_FENHONG ? 4 : 2;
            for (int i = 0; i < columnViews.length; i++) {
                TextView column = (TextView) row.findViewById(columnViews[i]);
                column.setVisibility(i < shown ? View.VISIBLE : View.GONE);
                column.setText(i < values.length && values[i] != null ? values[i] : "");
            }
            return row;
        }
    }
}
