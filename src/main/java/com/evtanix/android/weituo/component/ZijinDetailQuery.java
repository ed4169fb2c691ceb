/*
 * Shows the account's fund movements between two dates chosen in read-only fields. On inflate it
 * builds the table and a bar with both date fields and a query button. It then sets the end date
 * to today and the start date to one month earlier, through the same listeners the pickers use. A
 * tap on a field opens a date picker; the query button compares the two texts and either shows a
 * date error or sends the range. Replies fill a DetailModel whose header is set by a posted task.
 * Coming to the foreground registers the page, redraws the header it holds and requests again.
 */
package com.evtanix.android.weituo.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.component.WeiTuoTablePage;
import com.evtanix.optimize.BitmapDecoder;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.FundFlowEndDateSetListener;
import com.evtanix.optimize.FundFlowStartDateSetListener;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ShowMessageDialogTask;
import com.evtanix.optimize.ShowNoFundInfoToast;
import com.evtanix.optimize.ZijinHeaderRefreshTask;
import com.evtanix.optimize.ZijinHeaderUpdateTask;
import com.evtanix.plat.android.R;

import java.util.Calendar;

/**
 * The fund flow query (资金明细) of another version of the app: a date range and the table of the
 * account's fund movements. Only what its extracted listeners use.
 */
public class ZijinDetailQuery extends WeiTuoTablePage implements View.OnClickListener {
    /**
     * Frame and page ids under which RequestSender sends the date-range query.
     */
    private static final int FRAME_ID = 2611;
    private static final int PAGE_ID = 1826;

    private EditText startDateView;
    private EditText endDateView;
    private Button queryButton;
    /** The header's column widths (null: the default width). */
    private int[] headerParams;

    public ZijinDetailQuery(Context context) {
        super(context);
    }

    public ZijinDetailQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delegates to BitmapDecoder.formatDate, passing the month as the caller gives it, which is
     * 0-based when it comes from Calendar or a DatePickerDialog.
     */
    public static String formatDate(ZijinDetailQuery query, int year, int month, int day) {
        return BitmapDecoder.formatDate(year, month, day);
    }

    public static EditText getStartDateView(ZijinDetailQuery query) {
        return query.startDateView;
    }

    public static EditText getEndDateView(ZijinDetailQuery query) {
        return query.endDateView;
    }

    public static int[] getHeaderParams(ZijinDetailQuery query) {
        return query.headerParams;
    }

    public static int getInstanceId(ZijinDetailQuery query) {
        return query.instanceId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createTable();
        Context context = getContext();
        LinearLayout bar = new LinearLayout(context);
        startDateView = new EditText(context);
        // Not focusable, so a tap reaches onClick and opens a picker instead of the keyboard.
        startDateView.setFocusable(false);
        endDateView = new EditText(context);
        endDateView.setFocusable(false);
        queryButton = new Button(context);
        queryButton.setText(R.string.button_ok);
        bar.addView(startDateView);
        bar.addView(endDateView);
        bar.addView(queryButton);
        addView(bar);
        addTable();
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        // The end date is filled first, then the start date. add(MONTH, -1) clamps the day to fit
        // the month, so 31 March gives the last day of February. null is passed where a picker
        // would otherwise be.
        Calendar c = Calendar.getInstance();
        new FundFlowEndDateSetListener(this).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.MONTH, -1);
        new FundFlowStartDateSetListener(this).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        Calendar c = Calendar.getInstance();
        if (v == startDateView) {
            // Both pickers open on today's date, not on the date already in the field.
            new DatePickerDialog(getContext(), new FundFlowStartDateSetListener(this), c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == endDateView) {
            new DatePickerDialog(getContext(), new FundFlowEndDateSetListener(this), c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == queryButton) {
            String start = startDateView.getText().toString();
            String end = endDateView.getText().toString();
            // A plain string comparison, which orders dates only when the formatted text is
            // fixed-width and year first. A start after the end shows the date error and sends
            // nothing; equal dates pass.
            if (start.compareTo(end) > 0) {
                post(new ShowMessageDialogTask(this, getContext().getString(R.string.system_info),
                        getContext().getString(R.string.date_is_error)));
            } else {
                request();
            }
        }
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            // An empty reply shows a toast but still builds and posts the model, so the table and
            // header are updated as well.
            if (data.getRowCount() == 0) {
                post(new ShowNoFundInfoToast(this));
            }
            DetailModel detail = new DetailModel();
            handleTableDataReply(data, detail);
            // After handleTableDataReply fills ids and titles, the header fields are pointed at
            // those same arrays rather than copies.
            detail.columnIds = detail.ids;
            detail.columnNames = detail.titles;
            post(new ZijinHeaderUpdateTask(this, detail, data.getColumnNames()));
        } else if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            post(new ShowMessageDialogTask(this, error.getCaption(), error.getContent()));
        }
    }

    /** Shows the header of the table already held (the skin or the widths changed). */
    private void refreshHeader() {
        // Does nothing while model is not a TableModel, for example when it is still null before
        // any reply.
        if (model instanceof TableModel) {
            post(new ZijinHeaderRefreshTask(this, (TableModel) model));
        }
    }

    @Override
    public void request() {
        // Unlike the other pages, the pairs here are separated by CRLF and end with one. Control
        // 36633 carries the start text and 36634 the end text, exactly as shown in the fields.
        String request = "ctrlcount=2\r\nctrlid_0=36633\r\nctrlvalue_0=" + startDateView.getText()
                + "\r\nctrlid_1=36634\r\nctrlvalue_1=" + endDateView.getText() + "\r\n";
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, request);
    }

    @Override
    public void onForeground() {
        // Registers first, then redraws the header already held, then fetches afresh for the dates
        // in the fields.
        registerInstance();
        refreshHeader();
        request();
    }

    /** The table of fund movements. */
    public class DetailModel extends TableModel {
    }
}
