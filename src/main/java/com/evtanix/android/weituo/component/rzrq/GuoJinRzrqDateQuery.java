package com.evtanix.android.weituo.component.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;

/**
 * The base of another version's margin account queries between a start and an end date, shown as
 * a table with an empty notice under it. A subclass gives its page id, its table model and the
 * listeners and tasks that show the dates, the header and the empty notice.
 */
public abstract class GuoJinRzrqDateQuery<M extends ColumnDragableTableWeiTuo.ColumnTableModel>
        extends GuoJinRzrqDateTable {
    /** The width of a column of the table, in dp. */
    private static final int COLUMN_DP = 100;

    private TextView emptyView;
    private int[] headerWidths;

    protected GuoJinRzrqDateQuery(Context context) {
        super(context);
        initEmptyView();
    }

    protected GuoJinRzrqDateQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmptyView();
    }

    /** The query's page on the margin trading frame. */
    protected abstract int getPageId();

    /** An empty table model of the subclass's kind. */
    protected abstract M newModel();

    /** The task that shows the model's titles as the header. */
    protected abstract Runnable newHeaderTask(M model);

    /** The task that shows the empty notice. */
    protected abstract Runnable newEmptyTask();

    private void initEmptyView() {
        emptyView = new TextView(getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Asks for the rows between the two dates; the table comes back to receive. */
    @Override
    public void request() {
        emptyView.setVisibility(View.GONE);
        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=2\r\n")
                .append("ctrlid_0=36633\r\nctrlvalue_0=").append(startDateKey).append("\r\n")
                .append("ctrlid_1=36634\r\nctrlvalue_1=").append(endDateKey).append("\r\n");
        RequestSender.sendRequest(FRAME_ID, getPageId(), getInstanceId(), sb.toString());
    }

    @Override
    public void receive(DataMessage message) {
        if (!(message instanceof ResponseData)) {
            return;
        }
        ResponseData data = (ResponseData) message;
        final M model = newModel();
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
        headerWidths = new int[ids.length];
        int width = (int) (COLUMN_DP * getResources().getDisplayMetrics().density);
        for (int c = 0; c < ids.length; c++) {
            headerWidths[c] = width;
        }
        post(new Runnable() {
            @Override
            public void run() {
                GuoJinRzrqDateQuery.this.model = model;
                simpleListAdapter.setModel(model);
            }
        });
        post(newHeaderTask(model));
        if (rows == 0) {
            post(newEmptyTask());
        }
    }

    /** The notice shown when the query finds no row. */
    public static TextView getEmptyView(GuoJinRzrqDateQuery<?> page) {
        return page.emptyView;
    }

    /** The widths of the table's columns in pixels. */
    public static int[] getHeaderWidths(GuoJinRzrqDateQuery<?> page) {
        return page.headerWidths;
    }
}
