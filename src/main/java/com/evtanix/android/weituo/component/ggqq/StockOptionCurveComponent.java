package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

/**
 * The chosen option contract's day on the option trading page: an index bar of its figures (name,
 * open interest, volume, premium rate and price, as the page hands them) over the curve of its
 * prices through the day, asked of the server for the contract.
 */
public class StockOptionCurveComponent extends LinearLayout implements DataReceiver {
    /** The page of a contract's prices through the day (column 10, one row a minute). */
    static final int CURVE_PAGE_ID = 4005;

    private int frameId;
    private String stockCode;
    private float[] prices = new float[0];
    private CurveView curve;

    public StockOptionCurveComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        curve = new CurveView(getContext());
        addView(curve, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.stock_option_curve_height)));
    }

    /** The frame that the component's requests go under. */
    public void setFrameid(int frameId) {
        this.frameId = frameId;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /** Asks the server for the contract's prices through the day. */
    @Override
    public void request() {
        if (stockCode == null) {
            return;
        }
        try {
            RequestSender.sendRequest(frameId, CURVE_PAGE_ID, InstanceRegistry.getInstanceId(this), "\nstockcode=" + stockCode);
        } catch (RequestException e) {
            Logger.error("StockOptionCurveComponent", "request: " + e.getMessage());
        }
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            String[] column = ((ResponseData) message).getColumnData(10);
            final float[] points = new float[column == null ? 0 : column.length];
            for (int i = 0; i < points.length; i++) {
                points[i] = parse(column[i]);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    prices = points;
                    curve.setVisibility(View.VISIBLE);
                    curve.invalidate();
                }
            });
        }
    }

    private static float parse(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    /** Shows the contract's figures on the index bar: row 0 of values, in the server's colours. */
    public void setIndexBarValues(String[][] values, int[][] colors) {
        int[] cells = {R.id.curve_index0, R.id.curve_index1, R.id.curve_index2, R.id.curve_index3, R.id.curve_index4};
        for (int i = 0; i < cells.length && i < values[0].length; i++) {
            TextView cell = (TextView) findViewById(cells[i]);
            cell.setText(values[0][i] == null ? "--" : values[0][i]);
            cell.setTextColor(StringUtils.colorFor(colors[0][i], getContext()));
        }
    }

    /** Takes the curve away (until the next answer), leaving the index bar. */
    public void dismissCurveView() {
        prices = new float[0];
        curve.setVisibility(View.GONE);
    }

    /** The component leaves with its page: answers still on their way go to nobody. */
    public void onRemove() {
        InstanceRegistry.remove(this);
    }

    /** The prices as a line across the view, the day's low at the bottom and high at the top. */
    private class CurveView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CurveView(Context context) {
            super(context);
            paint.setStrokeWidth(2);
            paint.setColor(ThemeUtils.getColor(context, R.color.new_blue));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
            for (float p : prices) {
                if (!Float.isNaN(p)) {
                    low = Math.min(low, p);
                    high = Math.max(high, p);
                }
            }
            if (prices.length < 2 || low > high) {
                return;
            }
            float range = high > low ? high - low : 1;
            float step = (float) getWidth() / (prices.length - 1);
            for (int i = 1; i < prices.length; i++) {
                if (Float.isNaN(prices[i - 1]) || Float.isNaN(prices[i])) {
                    continue;
                }
                canvas.drawLine((i - 1) * step, getHeight() * (high - prices[i - 1]) / range,
                        i * step, getHeight() * (high - prices[i]) / range, paint);
            }
        }
    }
}
