package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.HuaxinAssetTotalsTask;
import com.evtanix.optimize.HuaxinCapitalClickListener;
import com.evtanix.optimize.HuaxinNavigateListener;
import com.evtanix.optimize.HuaxinProfitUpdateTask;
import com.evtanix.optimize.HuaxinTableUpdateTask;
import com.evtanix.optimize.ResponseData;
import com.evtanix.plat.android.R;

/**
 * The personal capital part of the holdings page of a broker build (华鑫) of another version of the
 * app: the money table, the total asset and worth (the funds' value added to them), the profit
 * summary and the transfer and fund buttons. Only what its extracted listeners use.
 */
public class WeiTuoChichangPersonalCapitalHuaxin extends WeiTuoChichangPersonalCapitalBase {
    /** The money columns: currency, balance, available, withdrawable. */
    private static final int[] COLUMN_IDS = {2112, 36621, 36625, 36626};
    /** The ctrl of the funds' value added to the totals, and the two profit rows (market value, cost). */
    private static final int CTRL_FUND_VALUE = 36630;
    private static final int CTRL_MARKET_VALUE = 36627;
    private static final int CTRL_COST = 36631;
    private static final int CTRL_TOTAL_ASSET = 36628;

    private LinearLayout totalsView;
    private SummaryView summaryView;
    /** The page the capital button opens (银证转账). */
    private int pageId = 2621;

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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        totalsView = new LinearLayout(context);
        TextView asset = new TextView(context);
        asset.setId(R.id.totalasset_value);
        TextView worth = new TextView(context);
        worth.setId(R.id.totalworth_value);
        totalsView.addView(asset);
        totalsView.addView(worth);
        summaryView = new SummaryView(context);
        addView(totalsView);
        addView(summaryView);
        addView(tableView);
        addView(createButtons(new HuaxinCapitalClickListener(this), new HuaxinNavigateListener(this)));
    }

    @Override
    protected Runnable newTableTask(String[][] values, int[][] colors) {
        return new HuaxinTableUpdateTask(this, tableView, values, colors);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            postTable((ResponseData) message, COLUMN_IDS);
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
