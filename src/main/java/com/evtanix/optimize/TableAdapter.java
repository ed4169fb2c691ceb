package com.evtanix.optimize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a table answer's rows, one row layout each; a subclass binds a row to its views.
 */
public abstract class TableAdapter extends BaseAdapter {

    /** The columns of a table: ids, header names and header colours. */
    public static class TableColumns {
        public int[] ids;
        public String[] names;
        public int[] colors;
    }

    /** One row: a value and a colour a column. */
    public static class TableRow {
        public String[] values;
        public int[] colors;
    }

    /** A table: its columns and rows. */
    public static class TableData {
        public TableColumns columns;
        public List<TableRow> rows;

        private int indexOf(int columnId) {
            for (int i = 0; columns != null && columns.ids != null && i < columns.ids.length; i++) {
                if (columns.ids[i] == columnId) {
                    return i;
                }
            }
            return -1;
        }

        /** The row's value in the column, or null when there is no such column. */
        public String getValueAt(int row, int columnId) {
            int i = indexOf(columnId);
            return i < 0 ? null : rows.get(row).values[i];
        }

        /** The row's colour in the column, or 0 when there is no such column. */
        public int getColorAt(int row, int columnId) {
            int i = indexOf(columnId);
            return i < 0 ? 0 : rows.get(row).colors[i];
        }
    }

    protected final Context context;
    private final int rowLayoutRes;
    public TableData tableModel;
    private List<TableRow> rows = new ArrayList<TableRow>();

    public TableAdapter(Context context, int rowLayoutRes) {
        this.context = context;
        this.rowLayoutRes = rowLayoutRes;
    }

    public void setData(TableData data) {
        tableModel = data;
    }

    public TableData getData() {
        return tableModel;
    }

    public void setRows(List<TableRow> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public String getValue(int position, int columnId) {
        return tableModel.getValueAt(position, columnId);
    }

    public int getColor(int position, int columnId) {
        return tableModel.getColorAt(position, columnId);
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public TableRow getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(context).inflate(rowLayoutRes, parent, false))
                : (ViewHolder) convertView.getTag();
        bindView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void bindView(ViewHolder holder, TableRow row, int position);
}
