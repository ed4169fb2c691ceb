/*
 * Shows stock index futures as a scrolling list. Each row has a name, a colored latest price and
 * one more value that a click switches between two columns. request() builds a start row and row
 * count from the visible range and sends it with this view's id from InstanceRegistry. receive()
 * copies the response into a TableData and posts a TableUpdateTask on the view's Handler, and
 * FuturesAdapter draws rows from the adapter's TableData, with position 1 kept as a header row. A
 * RefreshHelper made in onForeground is marked at request, receive and draw, and is submitted once
 * it reports finished.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.RefreshHelper;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TableUpdateTask;
import com.evtanix.plat.android.R;

/**
 * 股指期货table
 */
public class StockIndexFuturesTable extends SimpleTable
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ComponentLifecycle, DataReceiver {

    /**
     * Column ids that the getXxxLineDef hooks return; TableData looks cells up by these ids.
     */
    public static final int STOCKNAME = 55;// 指数名称
    public static final int ZHUXINJIA = 10;//最新价
    /**
     * Column shown in the third cell while showPercent is false.
     */
    public static final int ZHENGFU = 34822;
    /**
     * Column shown in the third cell while showPercent is true.
     */
    public static final int ZHANGDIE = 34823;//涨跌
    private FuturesAdapter adapter;
    /**
     * Updated only when scrolling goes idle on a new first visible position.
     */
    private int lastFirstVisible;
    /**
     * Non-null only from onForeground until dispatchDraw submits the finished timing.
     */
    private RefreshHelper refreshHelper;

    /**
     * Built with no Looper argument, so it posts to the thread that constructed this view.
     */
    private Handler handler = new Handler();

    /**
     * Returns the table's adapter, which is null after onRemove.
     */
    public static FuturesAdapter getAdapter(StockIndexFuturesTable table) {
        return table.adapter;
    }

    public StockIndexFuturesTable(Context context) {
        super(context);

    }

    public StockIndexFuturesTable(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public StockIndexFuturesTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    protected void handleMenuItem(MenuItem arg0) {
        super.handleMenuItem(arg0);
    }

    protected int getFrameId() {
        return 2273;
    }

    protected int getPageId() {
        return 1301;
    }

    protected int getFirstLineDef() {
        return STOCKNAME;
    }

    protected int getSecondLineDef() {
        return ZHUXINJIA;
    }

    protected int getThirdLineDef() {
        return ZHENGFU;
    }

    protected int getOtherLineDef() {
        return ZHANGDIE;
    }

    /**
     * Returns the text unchanged; getView passes the price and third-column text through this
     * hook.
     */
    protected String formatCell(String text, int lineDef) {
        return text;
    }

    /**
     * Writes two newline-terminated key=value lines, e.g. "rowcount=20\nstartrow=0\n".
     */
    protected void appendRequestParams(StringBuilder builder, int startRow, int rowCount) {

        builder.append("rowcount=").append(rowCount).append("\n").
                append("startrow=").append(startRow).append("\n");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Each draw is marked first, so the helper can judge whether the request, receive and draw
        // cycle is complete.
        super.dispatchDraw(canvas);
        if (refreshHelper != null) {
            refreshHelper.markDraw();
            if (refreshHelper.isFinished()) {
                // Submits the timing and drops the helper, so each helper made in onForeground is
                // reported at most once.
                RequestSender.submitTiming(refreshHelper);
                refreshHelper = null;
            }
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onFinishInflate() {
        initAdapter();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onForeground() {

        // A new helper starts a timing cycle that request, receive and dispatchDraw mark in turn.
        refreshHelper = new RefreshHelper();
    }

    /**
     * 初始化adapter，并设置给listView
     */
    private void initAdapter() {
        // The adapter reads loadingText from resources, so it needs the inflated view's context.
        adapter = new FuturesAdapter();
        this.setAdapter(adapter);
        this.setOnItemClickListener(this);
        this.setOnItemLongClickListener(this);
    }

    @Override
    public void onRemove() {

        // After this the adapter is null, and checkVisibleRange and getRequestText fall back to
        // their no-data paths.
        InstanceRegistry.unregister(this);
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void request() {

        if (refreshHelper != null) {
            refreshHelper.markRequest();
        }

        // If the id lookup throws, the request is still sent with -1 as its id.
        int sessionId = -1;
        try {
            sessionId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        RequestSender.request(getFrameId(), getPageId(), sessionId,
                getRequestText());
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void receive(DataMessage message) {

        // Receipt is marked even when the message is then ignored as not being a ResponseData.
        if (refreshHelper != null) {
            refreshHelper.markReceive();
        }

        if (message == null || !(message instanceof ResponseData)) {
            return;
        }

        applyResponse((ResponseData) message);
    }

    private void applyResponse(ResponseData data) {

        // rowCount and the column ids set the size of the copied grid; with no column ids nothing
        // is posted.
        int rowCount = data.getRowCount();
        int columnCount = data.getColumnCount();
        int[] columnIds = data.getColumnIds();
        if (columnIds == null) {
            return;
        }

        int[][] mColors = new int[rowCount][columnIds.length];
        String[][] cells = new String[rowCount][columnIds.length];
        String[] titles = data.getTitles();
        for (int i = 0; i < columnIds.length && i < columnIds.length; i++) {
            int id = columnIds[i];
            String[] curCells = data.getColumnTexts(id);
            int[] curColors = data.getColumnColors(id);
            // A column with no texts or no colors is skipped, leaving its cells null and its
            // colors 0.
            if (curCells == null || curColors == null) {
                continue;
            }

            // Transposes the column-major response into row-major arrays, so cells[j][i] is row j
            // of column i.
            for (int j = 0; j < rowCount; j++) {
                cells[j][i] = curCells[j];
                int color = curColors[j];

                mColors[j][i] = color;
            }
        }

        TableData tableData = new TableData();
        tableData.columnIds = columnIds;
        // One extra row accounts for the header the adapter shows at position 1; totalRows gets
        // the same value unless the server reports a total.
        tableData.rowCount = rowCount + 1;
        tableData.columnCount = columnCount;
        tableData.cells = cells;
        tableData.colors = mColors;
        tableData.titles = titles;

        // Example: 12 rows with no server total give totalRows 13, and a server total of 50 gives
        // 51.
        tableData.totalRows = rowCount + 1;
        // The extra value is read as an Integer only when the field's data type, masked with
        // 0x7000, equals 8192.
        if ((data.getDataType(34056) & 0x7000) == 8192) {
            Integer total = (Integer) data.getExtraData(34056);
            if (total != null) {
                tableData.totalRows = total.intValue() + 1;
            }
        }

        if ((data.getDataType(34055) & 0x7000) == 8192) {
            Integer value = (Integer) data.getExtraData(34055);
            // A missing value sets startRow to 0; if the type check fails, startRow keeps its int
            // default of 0.
            tableData.startRow = value != null ? value.intValue() : 0;
        }

        // The grid is built on the receiving thread, then handed to TableUpdateTask on the
        // handler's thread.
        handler.post(new TableUpdateTask(this, tableData));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onClick(View v) {

        // Toggles which column every row shows in its third cell, and notifyDataSetChanged redraws
        // all rows and the header caption.
        if (v != null) {
            adapter.showPercent = !adapter.showPercent;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {

        super.onScrollStateChanged(listView, scrollState);
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                && (lastFirstVisible != this.getFirstVisiblePosition())) {

            lastFirstVisible = this.getFirstVisiblePosition();
        }
    }

    @Override
    protected void checkVisibleRange() {
        super.checkVisibleRange();

        if (adapter != null) {
            TableData tableData = adapter.getData();
            if (tableData == null) {
                return;
            }
            int sessionId = -1;
            try {
                sessionId = InstanceRegistry.getInstanceId(this);
            } catch (RequestException e) {

                e.printStackTrace();
            }
            // Despite their names, these hold the first and last visible positions.
            int rowCount = this.getFirstVisiblePosition();
            int colCount = this.getLastVisiblePosition();
            // Refetches when the view moves before startRow or past the loaded block. Example:
            // with startRow 0 and rowCount 21, a last visible position of 21 triggers
            // requestUpdate.
            if ((rowCount < tableData.startRow)
                    || ((colCount >= tableData.startRow + tableData.rowCount) && (tableData.rowCount > 0))) {
                RequestSender.requestUpdate(getFrameId(),
                        getPageId(), sessionId, getRequestText());
            }
        }
    }

    private String getRequestText() {

        // Chooses a window of about ten rows either side of the visible range, clamped to the
        // list, and never asks for fewer than 20 rows.
        int start = 0;
        int end = 0;
        int request_count = 20;
        StringBuilder builder = new StringBuilder();

        int rowCount = this.getFirstVisiblePosition();
        int colCount = this.getLastVisiblePosition();
        TableData tableData = null;
        if (adapter != null) {
            tableData = adapter.getData();
        }
        // With no data the first 20 rows are requested: start 0 and end 19 give a count of 20.
        if (tableData == null || (tableData.rowCount <= 0 || adapter == null)) {
            start = 0;
            end = 19;
        } else if (scrollDirection == 0) {
            start = 0;
            end = Math.min(colCount + 10, adapter.getCount() - 1);
        } else if (scrollDirection == 2) {
            // Example: first visible 30, last visible 40 and getCount 100 give start 20 and end
            // 50, so 31 rows.
            start = Math.max(rowCount - 10, 0);
            end = Math.min(colCount + 10, adapter.getCount() - 1);
        } else if (scrollDirection == 1) {
            start = Math.max(rowCount - 10, 0);
            end = Math.min(colCount + 10, adapter.getCount() - 1);
        }
        // If scrollDirection matches no branch, start and end stay 0, and the count still becomes
        // 20.
        request_count = Math.max(end - start + 1, 20);
        appendRequestParams(builder, start, request_count);
        return builder.toString();
    }

    /**
     * One loaded block of rows. Indexes are relative to startRow, and a column id maps to its
     * array slot through columnIds.
     */
    public class TableData {
        protected TableData() {
        }

        int columnCount;
        int columnIds[];
        int startRow;
        int totalRows;
        int rowCount;
        String titles[];
        String cells[][];
        int colors[][];

        /**
         * Finds the column's slot with a linear scan. Returns "--" when there are no rows or
         * columns, the row is out of range or the id is absent; otherwise returns the stored cell,
         * which may be null for a skipped column.
         */
        public String getText(int rowIndex, int columnId) {
            String text = "--";
            if (rowCount > 0 && columnCount > 0 && rowIndex >= 0 && rowIndex < rowCount) {
                int colum = -1;
                for (int i = 0; i < columnIds.length; i++) {
                    if (columnIds[i] == columnId) {
                        colum = i;
                        break;
                    }
                }
                if (colum != -1) {

                    text = cells[rowIndex][colum];
                }
            }

            return text;
        }

        /**
         * Same lookup as getText, returning 0 when nothing matches.
         */
        public int getColor(int rowIndex, int columnId) {
            int colorage = 0;
            if (rowCount > 0 && columnCount > 0 && rowIndex >= 0 && rowIndex < rowCount) {
                int column = -1;
                for (int i = 0; i < columnIds.length; i++) {
                    if (columnIds[i] == columnId) {
                        column = i;
                        break;
                    }
                }
                if (column != -1) {
                    // ORing in 0xff000000 forces full alpha, so the server color 0x00ff00 becomes
                    // 0xff00ff00.
                    colorage = 0xff000000 | colors[rowIndex][column];
                }
            }

            return colorage;
        }
    }

    /**
     * Turns list positions into TableData rows. Position 1 is the header, and every other position
     * maps to a data row or to placeholder text.
     */
    public class FuturesAdapter extends BaseAdapter {

        int defaultColor;
        String emptyText;
        int itemLayoutId;
        private TableData tableData;
        String loadingText;
        /**
         * Toggled by onClick; it picks which column the third cell and the header caption reflect.
         */
        boolean showPercent;

        public FuturesAdapter() {
            this.defaultColor = 0xffffffff;
            this.emptyText = "--";
            itemLayoutId = R.layout.view_simple_table_item;
            this.loadingText = StockIndexFuturesTable.this.getResources().getString(R.string.list_loading);
        }

        public void setData(TableData data) {
            tableData = data;
        }

        public TableData getData() {
            return tableData;
        }

        @Override
        public boolean isEnabled(int position) {
            boolean flag = true;
            switch (position) {
                case 1: {
                    flag = false;
                    break;
                }
            }
            return flag;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (tableData != null) {
                count = tableData.totalRows;
                if (count <= 0) {
                    count = tableData.rowCount;
                }
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The header is inflated fresh on each call, and its caption changes with showPercent.
            switch (position) {
                case 1: {
                    View view = convertView;
                    view = View.inflate(
                            StockIndexFuturesTable.this.getContext(),
                            R.layout.stock_index_futures_table_head, null);

                    TextView tvPriceRate = (TextView) view.findViewById(R.id.order_name);
                    if (!showPercent) {
                        tvPriceRate.setText("涨幅");
                    } else {
                        tvPriceRate.setText("涨跌");
                    }
                    return view;
                }
            }

            // Shifts by startRow, then removes the header slot. Example: with startRow 0, position
            // 2 maps to index 1; with startRow 10, position 15 maps to 4.
            int index = position;
            if (tableData != null) {
                if (tableData.startRow > 0) {
                    index = position - tableData.startRow;
                }
            }
            if (index > 1) {
                index--;
            }

            View view = convertView;
            // A recycled header view, or no view at all, is replaced with a fresh row layout.
            if (view == null || view instanceof TableHeader) {
                view = View.inflate(StockIndexFuturesTable.this.getContext(), itemLayoutId, null);
            }

            TextView name = (TextView) view.findViewById(R.id.view_simple_table_item_name);
            // Rows outside the loaded block show the loading text until their data arrives.
            String nameText = loadingText;
            if (tableData != null && (index >= 0 && index < tableData.rowCount)) {
                nameText = tableData.getText(index, getFirstLineDef());
            }
            if (nameText != null) {
                //stock name trim space
                nameText = nameText.replaceAll(" ", "");
            }
            name.setText(nameText);

            TextView price = (TextView) view.findViewById(R.id.view_simple_table_item_price);
            int priceColor = defaultColor;
            if (tableData != null && (index >= 0 && index < tableData.rowCount)) {
                priceColor = tableData.getColor(index, getSecondLineDef());
            }
            price.setTextColor(priceColor);

            String priceText = emptyText;
            if (tableData != null && (index >= 0 && index < tableData.rowCount)) {
                priceText = tableData.getText(index, getSecondLineDef());
                priceText = formatCell(priceText, getSecondLineDef());
            }
            price.setText(priceText);


            TextView hideItem = (TextView) view.findViewById(R.id.view_simple_table_item_switch0);
            TextView sign = (TextView) view.findViewById(R.id.view_simple_table_item_sign0);
            StringBuffer buffer = new StringBuffer();
            String switchText = null;
            String percent = null;
            String changText = "";
            if (tableData != null && (index >= 0 && index < tableData.rowCount)) {

                if (!showPercent) {

                    percent = tableData.getText(index, getThirdLineDef());
                    percent = formatCell(percent, getThirdLineDef());

                    // splitSign receives the buffer; the buffer's contents become the value text
                    // and the return value becomes the sign text.
                    changText = StringUtils.splitSign(percent, buffer);
                    switchText = buffer.toString();
                } else {

                    percent = tableData.getText(index, getOtherLineDef());
                    percent = formatCell(percent, getOtherLineDef());

                    changText = StringUtils.splitSign(percent, buffer);
                    switchText = buffer.toString();
                }
            }
            hideItem.setText(switchText == null ? emptyText : switchText);
            sign.setText(changText == null ? "" : changText);

            View backgroud = view.findViewById(R.id.view_simple_table_item_background);
            // The background follows the sign of whichever third column is currently shown.
            backgroud.setBackgroundDrawable(StockIndexFuturesTable.this.getContext().
                    getResources().getDrawable(getBackgroundRes(percent)));
            // Each row's background sends clicks to the table's onClick, which toggles
            // showPercent.
            backgroud.setOnClickListener(StockIndexFuturesTable.this);
            return view;
        }

        /**
         * 根据数据,返回item背景
         */
        private int getBackgroundRes(String value) {
            // Strips a trailing percent sign and parses the rest. Example: "1.25%" gives 1.25,
            // which picks the raise drawable.
            int res = R.drawable.data_normal_bac;
            if (value != null) {
                try {
                    if (value.endsWith("%")) {
                        String[] values = value.split("%");
                        value = values[0];
                    }
                    float data = Float.parseFloat(value != null ? value : "");
                    // Values within 1e-7 of zero, text that will not parse and null all keep the
                    // normal drawable.
                    if (data > 1e-07F) {
                        res = R.drawable.data_raise_unsign_bac;
                    } else if (data < -1e-07F) {
                        res = R.drawable.data_fall_unsign_bac;
                    }
                } catch (Throwable exception) {
                }
            }

            return res;
        }
    }
}
