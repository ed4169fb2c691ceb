package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A table of a trade page: a header of column titles ({@link DragableListViewItemExtWeiTuo},
 * R.id.dragable_listview_header) over a list of rows ({@link ColumnDragableListView},
 * R.id.dragable_listview) whose columns drag sideways together. The subclass finds both once
 * inflated, builds a {@link ColumnTableModel} of the server's table and hands it to the adapter
 * ({@link ColumnTableAdapter}); once the list stops scrolling, {@link #checkVisibleRange()} lets it
 * load the rows that came into view.
 */
public class ColumnDragableTableWeiTuo extends LinearLayout implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ColumnDragableListView.DragableListViewTouchListener {

    public ColumnDragableListView listview;
    public DragableListViewItemExtWeiTuo header;
    public ColumnTableAdapter simpleListAdapter;
    public ColumnTableModel model;
    /** The page's thread, for the table's updates (also under the names mHandler, tableHandler). */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Handler mHandler = handler;
    protected Handler tableHandler = handler;
    protected Handler uiHandler = handler;
    /** Set while the rows that came into view are being asked for; a new model clears it. */
    protected boolean mBusy;
    /** The page's notices for an empty table and while its rows are loading. */
    public String toast;
    public String loading;

    public ColumnDragableTableWeiTuo(Context context) {
        super(context);
    }

    public ColumnDragableTableWeiTuo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Where a table page reads its own attributes of the layout (its constructor calls it); the
     * table itself has none.
     */
    public void init(Context context, AttributeSet attrs) {
    }

    /**
     * The rows of a table as the server gives them: the columns' ids and titles, the values and
     * their colours (row by column), how many rows are loaded and from which row on, and how many
     * the table has. Pages fill it under several names for the same parts; the table reads
     * whichever is set.
     */
    public class ColumnTableModel {
        /** Column ids (also columnIds, columnTypes). */
        public int[] ids, columnIds, columnTypes;
        /** Column titles (also headers, heads, titles, columnNames). */
        public String[] header, headers, heads, titles, columnNames;
        /** Values, row by column (also cellNames), and their colours (also cellTypes). */
        public String[][] values, cellNames;
        public int[][] colors, cellTypes;
        /** Rows loaded (also rowCount, itemCount) and columns (also columnCount). */
        public int rows, rowCount, itemCount, cols, columnCount;
        /** The first loaded row's place in the table (also startIndex), and the row after the last. */
        public int startRow, startIndex, endRow;
        /** The table's rows in all (also totalCount, totalSize). */
        public int totalRows, totalCount, totalSize;
        /** The kind of table, as the page counts its kinds. */
        public int modelType;
        /** The most rows the page keeps of the table. */
        public int maxRows;

        public ColumnTableModel() {
        }

        int[] columns() {
            return ids != null ? ids : columnIds != null ? columnIds : columnTypes;
        }

        String[] titles() {
            return header != null ? header : headers != null ? headers : heads != null ? heads
                    : titles != null ? titles : columnNames;
        }

        String[][] cells() {
            return values != null ? values : cellNames;
        }

        int[][] cellColors() {
            return colors != null ? colors : cellTypes;
        }

        int loaded() {
            return Math.max(rows, Math.max(rowCount, itemCount));
        }

        /** The value of the column with the id in the loaded row (counted from the first loaded), or null. */
        public String getValueById(int row, int id) {
            int[] columns = columns();
            String[][] cells = cells();
            if (columns == null || cells == null || row < 0 || row >= cells.length) {
                return null;
            }
            for (int c = 0; c < columns.length; c++) {
                if (columns[c] == id) {
                    return c < cells[row].length ? cells[row][c] : null;
                }
            }
            return null;
        }

        /** How many table rows come before the first loaded one. */
        public int getHeaderOffset() {
            return Math.max(startRow, startIndex);
        }
    }

    /** Another name for {@link ColumnTableModel}. */
    public class TableModel extends ColumnTableModel {
    }

    /** The list's rows: the model's loaded rows, each a row of cells of the header's widths. */
    public class ColumnTableAdapter extends BaseAdapter {
        private ColumnTableModel tableModel;

        /** Shows the model's rows; from another thread, once the page's thread takes it. */
        public void setModel(final ColumnTableModel model) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setModel(model);
                    }
                });
                return;
            }
            tableModel = model;
            mBusy = false;
            notifyDataSetChanged();
        }

        public void setTableModel(ColumnTableModel model) {
            setModel(model);
        }

        @Override
        public int getCount() {
            return tableModel == null ? 0 : tableModel.loaded();
        }

        @Override
        public Object getItem(int position) {
            String[][] cells = tableModel.cells();
            return cells == null ? null : cells[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DragableListViewItemExtWeiTuo row = convertView instanceof DragableListViewItemExtWeiTuo
                    ? (DragableListViewItemExtWeiTuo) convertView : new DragableListViewItemExtWeiTuo(getContext());
            String[][] cells = tableModel.cells();
            int[][] colors = tableModel.cellColors();
            row.setValues(cells == null ? null : cells[position], null, null);
            row.setColors(colors == null ? null : colors[position]);
            if (listview != null) {
                row.scrollTo(listview.getColumnScrollX(), 0);
            }
            return row;
        }
    }

    /** Other names for {@link ColumnTableAdapter}. */
    public class SimpleListAdapter extends ColumnTableAdapter {
    }

    public class TableAdapter extends ColumnTableAdapter {
    }

    /**
     * The list stopped scrolling: the rows in view show the columns where they are dragged to.
     * Subclasses go on to ask for rows that came into view but are not loaded.
     */
    protected void checkVisibleRange() {
        if (listview == null) {
            return;
        }
        for (int i = 0; i < listview.getChildCount(); i++) {
            listview.getChildAt(i).scrollTo(listview.getColumnScrollX(), 0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            checkVisibleRange();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** A row tapped; subclasses act on it. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Shows the server's table: its column ids, titles, values and colours go into the model (one
     * row of cells a table row), the header titles the columns and the list shows the rows.
     */
    public void handleTableDataReply(com.evtanix.optimize.ResponseData data, ColumnTableModel model) {
        int[] ids = data.getColumnIds();
        int rows = data.getRowCount();
        String[][] values = new String[rows][ids.length];
        int[][] colors = new int[rows][ids.length];
        for (int c = 0; c < ids.length; c++) {
            String[] column = data.getColumnData(ids[c]);
            int[] columnColors = data.getColumnColors(ids[c]);
            for (int r = 0; r < rows; r++) {
                values[r][c] = column[r];
                colors[r][c] = columnColors[r];
            }
        }
        model.ids = ids;
        model.titles = data.getColumnNames();
        model.values = values;
        model.colors = colors;
        model.rows = rows;
        model.cols = ids.length;
        model.totalRows = data.getTotalCount();
        this.model = model;
        if (header != null) {
            header.setModel(model);
            header.setValues(model.titles, null, ids);
        }
        if (simpleListAdapter != null) {
            simpleListAdapter.setModel(model);
        }
    }

    @Override
    public void onColumnsDragged(int scrollX) {
        if (header != null) {
            header.scrollTo(scrollX, 0);
        }
    }
}
