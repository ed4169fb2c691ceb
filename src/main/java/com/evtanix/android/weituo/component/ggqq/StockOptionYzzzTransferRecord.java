/*
 * Shows a table of records filled by the server and reports the server's errors. request sends the
 * page's query under the page's instance id. receive turns each ResponseData answer into a
 * TableModel, keeps it in recordModel and posts a RefreshTransferRecordRunnable to the view's
 * thread; an ErrorMessage goes to an UpdateTransferRecordRunnable instead. The static helpers take
 * the page as an argument, so classes that hold the page can fill the table views or open the
 * one-button notice.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.WeiTuoTablePage;
import com.evtanix.optimize.CloseTransferRecordDialogListener;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.RefreshTransferRecordRunnable;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.TransferRecordDismissListener;
import com.evtanix.optimize.UpdateTransferRecordRunnable;
import com.evtanix.plat.android.R;

/**
 * The option account's bank transfer records (银证转账记录) of another version of the app: the table
 * of today's transfers; a notice of the server, once closed, goes back to the transfer page (2621).
 * Only what its extracted listeners use.
 */
public class StockOptionYzzzTransferRecord extends WeiTuoTablePage {
    private static final int FRAME_ID = 2621;
    private static final int PAGE_ID = 22083;

    /**
     * The model built from the latest answer. Each answer replaces the whole model. It stays null
     * until the first answer arrives.
     */
    private TableModel recordModel;

    public StockOptionYzzzTransferRecord(Context context) {
        super(context);
    }

    public StockOptionYzzzTransferRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static so that classes holding the page can read the private model.
     */
    public static TableModel getRecordModel(StockOptionYzzzTransferRecord record) {
        return record.recordModel;
    }

    /** Shows the model's rows under its column titles. */
    public static void refreshTable(StockOptionYzzzTransferRecord record, ColumnTableModel model) {
        // A null model leaves the table showing its previous rows.
        if (model == null) {
            return;
        }
        // The header gets the model, titles and column ids before it is set on the list, so the
        // list takes a header that already carries the new columns; the adapter then supplies the
        // rows.
        record.header.setModel(model);
        record.header.setValues(model.titles, null, model.ids);
        record.listview.setListHeader(record.header);
        record.simpleListAdapter.setModel(model);
    }

    /** A notice of the server; closing it goes back to the transfer page. */
    public static void showMessageDialog(StockOptionYzzzTransferRecord record, String title, String content) {
        Context context = record.getContext();
        Dialog dialog = DialogFactory.createDialog(context, title, content, context.getString(R.string.button_ok));
        // OK gets its own listener; the dismiss listener below also runs when the dialog closes in
        // any other way, such as with the back key.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new CloseTransferRecordDialogListener(record, dialog));
        dialog.setOnDismissListener(new TransferRecordDismissListener(record));
        dialog.show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The table is created before it is added to the page.
        createTable();
        addTable();
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            TableModel table = new TableModel();
            int[] ids = data.getColumnIds();
            int rows = data.getRowCount();
            // The answer is read column by column, but the model stores rows: value r of column c
            // goes to values[r][c]. For example, with 2 columns and 3 rows, the second column's
            // third entry lands in values[2][1].
            String[][] values = new String[rows][ids.length];
            int[][] colors = new int[rows][ids.length];
            for (int c = 0; c < ids.length; c++) {
                String[] column = data.getColumnData(ids[c]);
                int[] columnColors = data.getColumnColors(ids[c]);
                for (int r = 0; r < rows; r++) {
                    // A column with no data gives empty strings and colour 0 instead of failing on
                    // null; a column that is present is read for all rows entries.
                    values[r][c] = column != null ? column[r] : "";
                    colors[r][c] = columnColors != null ? columnColors[r] : 0;
                }
            }
            table.ids = ids;
            table.titles = data.getColumnNames();
            table.values = values;
            table.colors = colors;
            table.rows = rows;
            // The model is stored before the runnable is posted, so the runnable finds the new
            // table when it runs.
            recordModel = table;
            post(new RefreshTransferRecordRunnable(this));
        } else if (message instanceof ErrorMessage) {
            post(new UpdateTransferRecordRunnable(this, (ErrorMessage) message));
        }
    }

    @Override
    public void request() {
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "");
    }
}
