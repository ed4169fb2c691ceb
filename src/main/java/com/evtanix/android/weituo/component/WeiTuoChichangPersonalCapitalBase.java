package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;

/**
 * The shared part of the holdings page's personal capital views: the capital request, the money
 * table filled from the server's columns, and the transfer and fund buttons.
 */
public abstract class WeiTuoChichangPersonalCapitalBase extends WeiTuoPage {
    private static final int FRAME_ID = 2605;
    private static final int PAGE_ID = 1807;

    protected LinearLayout tableView;

    public WeiTuoChichangPersonalCapitalBase(Context context) {
        super(context);
    }

    public WeiTuoChichangPersonalCapitalBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the values (row by column) in the table view, each in its server colour. */
    public static void updateTable(WeiTuoChichangPersonalCapitalBase host, View view, String[][] values,
            int[][] colors) {
        ViewGroup table = (ViewGroup) view;
        table.removeAllViews();
        Context context = host.getContext();
        for (int r = 0; r < values.length; r++) {
            LinearLayout row = new LinearLayout(context);
            host.fillRow(row, values[r], colors != null && r < colors.length ? colors[r] : null);
            table.addView(row);
        }
    }

    /** The task that shows the table's values on the page's thread. */
    protected abstract Runnable newTableTask(String[][] values, int[][] colors);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        tableView = new LinearLayout(getContext());
        tableView.setOrientation(VERTICAL);
    }

    /** The transfer (银证转账) and fund (资金) buttons. */
    protected LinearLayout createButtons(View.OnClickListener transferListener, View.OnClickListener fundListener) {
        Context context = getContext();
        LinearLayout buttons = new LinearLayout(context);
        Button transfer = new Button(context);
        transfer.setText("银证转账");
        transfer.setOnClickListener(transferListener);
        Button fund = new Button(context);
        fund.setText("资金");
        fund.setOnClickListener(fundListener);
        buttons.addView(transfer);
        buttons.addView(fund);
        return buttons;
    }

    /** Reads the given columns of the answer ("--" where missing) and posts them to the table. */
    protected void postTable(ResponseData data, int[] columnIds) {
        post(newTableTask(readValues(data, columnIds, "--"), readColors(data, columnIds)));
    }

    @Override
    public void request() {
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "");
    }
}
