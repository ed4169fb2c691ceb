package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.HuaxinAssetTotalsTask;
import com.evtanix.optimize.HuaxinCapitalClickListener;
import com.evtanix.optimize.HuaxinNavigateListener;
import com.evtanix.optimize.HuaxinProfitUpdateTask;
import com.evtanix.optimize.HuaxinTableUpdateTask;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.R;

/**
 * The personal capital part of the holdings page of a broker build (华鑫) of another version of the
 * app: the money table, the total asset and worth (the funds' value added to them), the profit
 * summary and the transfer and fund buttons. Only what its extracted listeners use.
 */
public class WeiTuoChichangPersonalCapitalHuaxin extends LinearLayout implements ComponentLifecycle, DataReceiver {
    private static final int FRAME_ID = 2605;
    private static final int PAGE_ID = 1807;
    /** The money columns: currency, balance, available, withdrawable. */
    private static final int[] COLUMN_IDS = {2112, 36621, 36625, 36626};
    /** The ctrl of the funds' value added to the totals, and the two profit rows (market value, cost). */
    private static final int CTRL_FUND_VALUE = 36630;
    private static final int CTRL_MARKET_VALUE = 36627;
    private static final int CTRL_COST = 36631;
    private static final int CTRL_TOTAL_ASSET = 36628;

    private LinearLayout tableView;
    private LinearLayout totalsView;
    private SummaryView summaryView;
    /** The page the capital button opens (银证转账). */
    private int pageId = 2621;
    private int instanceId = -1;

    public WeiTuoChichangPersonalCapitalHuaxin(Context context) {
        super(context);
    }

    public WeiTuoChichangPersonalCapitalHuaxin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getPageId(WeiTuoChichangPersonalCapitalHuaxin host) {
        return host.pageId;
    }

    public static SummaryView getSummaryView(WeiTuoChichangPersonalCapitalHuaxin host) {
        return host.summaryView;
    }

    /** Shows the values (row by column) in the table view, each in its server colour. */
    public static void updateTable(WeiTuoChichangPersonalCapitalHuaxin host, View view, String[][] values,
            int[][] colors) {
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
        totalsView = new LinearLayout(context);
        TextView asset = new TextView(context);
        asset.setId(R.id.totalasset_value);
        TextView worth = new TextView(context);
        worth.setId(R.id.totalworth_value);
        totalsView.addView(asset);
        totalsView.addView(worth);
        summaryView = new SummaryView(context);
        tableView = new LinearLayout(context);
        tableView.setOrientation(VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        Button transfer = new Button(context);
        transfer.setText("银证转账");
        transfer.setOnClickListener(new HuaxinCapitalClickListener(this));
        Button fund = new Button(context);
        fund.setText("资金");
        fund.setOnClickListener(new HuaxinNavigateListener(this));
        buttons.addView(transfer);
        buttons.addView(fund);
        addView(totalsView);
        addView(summaryView);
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
            post(new HuaxinTableUpdateTask(this, tableView, values, colors));
        } else if (message instanceof CtrlData) {
            final CtrlData data = (CtrlData) message;
            final String total = data.getValue(CTRL_TOTAL_ASSET);
            post(() -> {
                if (total != null) {
                    ((TextView) totalsView.findViewById(R.id.totalasset_value)).setText(total);
                    ((TextView) totalsView.findViewById(R.id.totalworth_value)).setText(total);
                }
            });
            String fundValue = data.getValue(CTRL_FUND_VALUE);
            if (fundValue != null) {
                post(new HuaxinAssetTotalsTask(this, fundValue, totalsView));
            }
            String market = data.getValue(CTRL_MARKET_VALUE);
            String cost = data.getValue(CTRL_COST);
            if (market != null && cost != null) {
                post(new HuaxinProfitUpdateTask(this, new String[][] {{market}, {cost}}));
            }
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

    /** The profit summary: the profit (market value less cost) and the cost. */
    public static class SummaryView extends LinearLayout {
        private final TextView profitView;
        private final TextView costView;

        public SummaryView(Context context) {
            super(context);
            profitView = new TextView(context);
            costView = new TextView(context);
            addView(profitView);
            addView(costView);
        }

        public void setValues(String profit, String cost) {
            profitView.setText(profit);
            costView.setText(cost);
        }
    }
}
