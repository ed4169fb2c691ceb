/*
 * Queries, over a date range, the numbers allotted to new-stock subscriptions (page 1920) or the
 * winning lots (page 1921), both of frame 2604, and shows either in one table. The start and end
 * date views open date pickers whose listeners write the shown text and the query dates through
 * the static setters. The query button checks the order of the dates and asks for page 1920 with
 * this page's instance id; the second button has RecordClient, which has its own registry id, ask
 * for page 1921 with the same date parameters. Both receivers feed replies to showTable and then
 * show or hide the no-record text. onRemove takes both receivers out of InstanceRegistry.
 */
package com.evtanix.android.weituo.component;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.WeiTuoTablePage;
import com.evtanix.optimize.BitmapDecoder;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PHZQDateSetListener;
import com.evtanix.optimize.PHZQDialogCloseClickListener;
import com.evtanix.optimize.PHZQDialogDismissClickListener;
import com.evtanix.optimize.PHZQDismissListener;
import com.evtanix.optimize.PHZQEmptyRecordInnerTask;
import com.evtanix.optimize.PHZQEmptyRecordTask;
import com.evtanix.optimize.PHZQEndDateSetListener;
import com.evtanix.optimize.PHZQHeaderUpdateTask;
import com.evtanix.optimize.PHZQSecondDismissListener;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.plat.android.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The new stock numbers and winning lots query (配号和中签) of another version of the app: a date
 * range, the table of numbers and the winning records. Only what its extracted listeners use.
 */
public class WeiTuoPHAndZQ extends WeiTuoTablePage implements View.OnClickListener {
    /** The query pages: the allocated numbers (配号) and the winning lots (中签). */
    private static final int FRAME_ID = 2604;
    private static final int PAGE_PH = 1920;
    private static final int PAGE_ZQ = 1921;

    /**
     * The view fields are created in onFinishInflate and read by the date and empty-record
     * listeners through the static getters.
     */
    private TextView startDateView;
    private TextView endDateView;
    private Button queryButton;
    private Button zqButton;
    private View noRecordView;
    private TextView noRecordTextView;
    /**
     * The shown date texts and the query dates are kept separately; only the query dates go into
     * dateParam().
     */
    private String startDateText;
    private String endDateText;
    private String startQueryDate;
    private String endQueryDate;
    /**
     * The id of each column of the last table reply, taken from its DataModel; read through
     * getHeaderIds.
     */
    private int[] headerIds;
    /**
     * A second receiver, so the winning-lots replies are told apart from the numbers replies that
     * come to the page itself.
     */
    private RecordClient recordClient;

    public WeiTuoPHAndZQ(Context context) {
        super(context);
    }

    public WeiTuoPHAndZQ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These static accessors let the date and dialog listeners, which are classes outside this
     * one, read and write the page's private fields.
     */
    public static void setStartDateText(WeiTuoPHAndZQ host, String text) {
        host.startDateText = text;
    }

    public static String getStartDateText(WeiTuoPHAndZQ host) {
        return host.startDateText;
    }

    public static void setEndDateText(WeiTuoPHAndZQ host, String text) {
        host.endDateText = text;
    }

    public static String getEndDateText(WeiTuoPHAndZQ host) {
        return host.endDateText;
    }

    public static void setStartQueryDate(WeiTuoPHAndZQ host, String date) {
        host.startQueryDate = date;
    }

    public static void setEndQueryDate(WeiTuoPHAndZQ host, String date) {
        host.endQueryDate = date;
    }

    public static TextView getStartDateView(WeiTuoPHAndZQ host) {
        return host.startDateView;
    }

    public static TextView getEndDateView(WeiTuoPHAndZQ host) {
        return host.endDateView;
    }

    public static TextView getNoRecordTextView(WeiTuoPHAndZQ host) {
        return host.noRecordTextView;
    }

    public static View getNoRecordView(WeiTuoPHAndZQ host) {
        return host.noRecordView;
    }

    public static int[] getHeaderIds(WeiTuoPHAndZQ host) {
        return host.headerIds;
    }

    /** The date as shown: 2024-03-05 (month as DatePickerDialog gives it, from 0). */
    public static String formatDisplayDate(WeiTuoPHAndZQ host, int year, int month, int day) {
        // DatePickerDialog months count from 0, so 1 is added: year, month 2, day 5 gives
        // yyyy-03-05. Locale.US keeps ASCII digits whatever the device locale.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    /** The date as the query sends it: 20240305 (month from 0). */
    public static String formatQueryDate(WeiTuoPHAndZQ host, int year, int month, int day) {
        // The zero-based month is passed on unchanged; BitmapDecoder.formatDate makes the query
        // text.
        return BitmapDecoder.formatDate(year, month, day);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createTable();
        Context context = getContext();
        LinearLayout dates = new LinearLayout(context);
        startDateView = new TextView(context);
        endDateView = new TextView(context);
        queryButton = new Button(context);
        queryButton.setText(R.string.button_ok);
        zqButton = new Button(context);
        dates.addView(startDateView);
        dates.addView(endDateView);
        dates.addView(queryButton);
        dates.addView(zqButton);
        noRecordTextView = new TextView(context);
        noRecordView = noRecordTextView;
        // Hidden until a reply with no rows arrives.
        noRecordView.setVisibility(View.GONE);
        addView(dates);
        addView(header);
        addView(noRecordView);
        addView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        zqButton.setOnClickListener(this);
        recordClient = new RecordClient(this);
        // A week back to today.
        Calendar calendar = Calendar.getInstance();
        // The end date is read from the calendar before add() moves it back, because the calendar
        // is changed in place. The listeners' onDateSet is called directly with a null picker, so
        // the starting range goes through the same path as a date the user picks.
        setEndDate(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        setStartDate(calendar);
    }

    private void setStartDate(Calendar c) {
        new PHZQDateSetListener(this).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    private void setEndDate(Calendar c) {
        new PHZQEndDateSetListener(this).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        // Each picker opens on today's date, not on the date already chosen.
        Calendar c = Calendar.getInstance();
        if (v == startDateView) {
            new DatePickerDialog(getContext(), new PHZQDateSetListener(this), c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == endDateView) {
            new DatePickerDialog(getContext(), new PHZQEndDateSetListener(this), c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == queryButton) {
            // The two query dates are compared as strings; a start that sorts after the end shows
            // the error dialog and sends nothing.
            if (startQueryDate.compareTo(endQueryDate) > 0) {
                showDateErrorDialog();
            } else {
                request();
            }
        } else if (v == zqButton) {
            recordClient.request();
        }
    }

    private String dateParam() {
        // Two controls in the request's text form: 36633 carries the start date and 36634 the end
        // date, one key=value per line. Both query pages get the same text.
        return "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=" + startQueryDate + "\nctrlid_1=36634\nctrlvalue_1="
                + endQueryDate;
    }

    /** Shows a table answer: the header titles the columns; no rows shows the no-record text. */
    void showTable(ResponseData data) {
        DataModel dataModel = new DataModel();
        // handleTableDataReply fills the model from the reply. The header update is posted because
        // the header is a view, while this can run from either receiver.
        handleTableDataReply(data, dataModel);
        headerIds = dataModel.ids;
        post(new PHZQHeaderUpdateTask(this, dataModel, dataModel.titles));
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            showTable(data);
            // Posted after showTable's header task, so on the UI queue the header is updated first
            // and the no-record text is shown or hidden after it.
            if (data.getRowCount() == 0) {
                post(new PHZQEmptyRecordTask(this));
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        noRecordView.setVisibility(View.GONE);
                    }
                });
            }
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            post(new Runnable() {
                @Override
                public void run() {
                    // Server errors for the numbers query open a dialog whose button and dismissal
                    // go to their own listeners.
                    showMessageDialog(error.getCaption(), error.getContent());
                }
            });
        }
    }

    private void showMessageDialog(String title, String content) {
        Dialog dialog = DialogFactory.createDialog(getContext(), title, content, getContext().getString(R.string.button_ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new PHZQDialogCloseClickListener(this, dialog));
        dialog.setOnDismissListener(new PHZQDismissListener(this));
        dialog.show();
    }

    private void showDateErrorDialog() {
        Dialog dialog = DialogFactory.createDialog(getContext(), getContext().getString(R.string.system_info),
                "开始日期不能晚于结束日期", getContext().getString(R.string.button_ok));
        // The date-order dialog uses a different pair of listeners from the server error dialog.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new PHZQDialogDismissClickListener(this, dialog));
        dialog.setOnDismissListener(new PHZQSecondDismissListener(this));
        dialog.show();
    }

    @Override
    public void request() {
        RequestSender.request(FRAME_ID, PAGE_PH, instanceId, dateParam());
    }

    @Override
    public void onRemove() {
        // Both receivers are taken out of the registry, so neither gets replies once the page is
        // removed.
        InstanceRegistry.remove(recordClient);
        InstanceRegistry.remove(this);
    }

    /** The table of numbers or winning lots. */
    public class DataModel extends ColumnTableModel {
    }

    /** Asks for the winning lots (中签) of the same dates; they fill the same table. */
    public static class RecordClient implements DataReceiver {
        public final WeiTuoPHAndZQ outer;

        RecordClient(WeiTuoPHAndZQ outer) {
            this.outer = outer;
        }

        @Override
        public void receive(DataMessage message) {
            // Only table replies are handled here; an ErrorMessage reaching this receiver is
            // ignored.
            if (message instanceof ResponseData) {
                ResponseData data = (ResponseData) message;
                outer.showTable(data);
                if (data.getRowCount() == 0) {
                    outer.post(new PHZQEmptyRecordInnerTask(this));
                } else {
                    outer.post(new Runnable() {
                        @Override
                        public void run() {
                            outer.noRecordView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }

        @Override
        public void request() {
            try {
                // This receiver's own registry id is sent, so the reply comes back to it and not
                // to the page. A RequestException is printed and the request is dropped.
                RequestSender.request(FRAME_ID, PAGE_ZQ, InstanceRegistry.getInstanceId(this), outer.dateParam());
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
    }
}
