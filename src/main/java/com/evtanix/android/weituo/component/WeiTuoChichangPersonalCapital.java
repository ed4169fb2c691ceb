package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.PersonalCapitalAlertTask;
import com.evtanix.optimize.PersonalCapitalClickListener;
import com.evtanix.optimize.PersonalCapitalNavigateListener;
import com.evtanix.optimize.PersonalCapitalSignTask;
import com.evtanix.optimize.PersonalCapitalTableUpdateTask;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SignAgreementDialogTask;
import com.evtanix.optimize.StringUtils;

/**
 * The personal capital part of the holdings page of another version of the app: the account's
 * money by currency, a bank transfer and a fund page button. Only what its extracted listeners use.
 */
public class WeiTuoChichangPersonalCapital extends LinearLayout implements ComponentLifecycle, DataReceiver {
    private static final int FRAME_ID = 2605;
    private static final int PAGE_ID = 1807;
    /** The capital columns: currency, balance, available, withdrawable, market value, total asset. */
    private static final int[] COLUMN_IDS = {2112, 36621, 36625, 36626, 36627, 36628};
    /** The server's answer of the transfer agreement check: 4100 signed, 4101 not yet. */
    private static final int AGREEMENT_SIGNED = 4100;
    private static final int AGREEMENT_UNSIGNED = 4101;

    private LinearLayout tableView;
    /** The page the transfer button opens (银证转账). */
    private int nextPageId = 2621;
    private int instanceId = -1;

    public WeiTuoChichangPersonalCapital(Context context) {
        super(context);
    }

    public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setNextPageId(WeiTuoChichangPersonalCapital host, int pageId) {
        host.nextPageId = pageId;
    }

    public static int getNextPageId(WeiTuoChichangPersonalCapital host) {
        return host.nextPageId;
    }

    public static int getInstanceId(WeiTuoChichangPersonalCapital host) {
        return host.instanceId;
    }

    /** Shows the values (row by column) in the table view, each in its server colour. */
    public static void updateTable(WeiTuoChichangPersonalCapital host, View view, String[][] values, int[][] colors) {
        ViewGroup table = (ViewGroup) view;
        table.removeAllViews();
        Context context = host.getContext();
        for (int r = 0; r < values.length; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < values[r].length; c++) {
                TextView cell = new TextView(context);
                cell.setText(values[r][c]);
                if (colors != null && r < colors.length && c < colors[r].length) {
                    cell.setTextColor(StringUtils.getTextColor(colors[r][c], context));
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            table.addView(row);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        tableView = new LinearLayout(context);
        tableView.setOrientation(VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        Button transfer = new Button(context);
        transfer.setText("银证转账");
        transfer.setOnClickListener(new PersonalCapitalClickListener(this));
        Button fund = new Button(context);
        fund.setText("资金");
        fund.setOnClickListener(new PersonalCapitalNavigateListener(this));
        buttons.addView(transfer);
        buttons.addView(fund);
        addView(tableView);
        addView(buttons);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            ResponseData data = (ResponseData) message;
            int rows = data.getRowCount();
            String[][] values = new String[rows][COLUMN_IDS.length];
            int[][] colors = new int[rows][COLUMN_IDS.length];
            for (int c = 0; c < COLUMN_IDS.length; c++) {
                String[] column = data.getData(COLUMN_IDS[c]);
                int[] columnColors = data.getDataColor(COLUMN_IDS[c]);
                for (int r = 0; r < rows; r++) {
                    values[r][c] = column != null && r < column.length ? column[r] : "--";
                    colors[r][c] = columnColors != null && r < columnColors.length ? columnColors[r] : 0;
                }
            }
            post(new PersonalCapitalTableUpdateTask(this, tableView, values, colors));
        } else if (message instanceof PendingRequest) {
            PendingRequest pending = (PendingRequest) message;
            if (pending.getNextPageId() == AGREEMENT_SIGNED) {
                post(new PersonalCapitalSignTask(this));
            } else if (pending.getNextPageId() == AGREEMENT_UNSIGNED) {
                post(new SignAgreementDialogTask(this, pending.getCaption()));
            } else {
                post(new PersonalCapitalAlertTask(this, pending.getCaption(), pending.getContent()));
            }
        } else if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            post(new PersonalCapitalAlertTask(this, error.getCaption(), error.getContent()));
        }
    }

    @Override
    public void request() {
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "");
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        request();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.remove(this);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }
}
