/*
 * Draws a daily K-line chart inside a host curve view and answers the host's questions about it.
 * getValueRange scans the visible candles and each moving-average period for the vertical range.
 * getValueTexts and getValueColors build the value row for one candle index. drawSeries paints
 * each visible candle's wick and body, then one line per average. All data is read from the host's
 * Series and chart config on each call. Except for getValueRange and getTitle, the methods expect
 * a host that has a series.
 */
package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.plat.android.R;

import java.util.Locale;

/**
 * A K-line chart: a candle a day (red when it closed above its open, green below) with the
 * moving averages of the chart's setting over them, on the range of the candles in view. Its value
 * row reads the open, high, low, close and change, or in display mode 4 the moving averages.
 */
public class KlineGraphView extends LayoutContainer implements ViewElement.ElementParams {
    /** The display mode of the value row that reads the moving averages. */
    public static final int MODE_MA = 4;
    /**
     * Set through setCurveType (setColumnCount leads there too) and read back only by
     * getCurveType. Nothing in this class draws with it.
     */
    private int chartType;

    public void setCurveType(int type) {
        chartType = type;
    }

    public void setColumnCount(int type) {
        setCurveType(type);
    }

    public int getCurveType() {
        return chartType;
    }

    @Override
    public float[] getValueRange() {
        CurveSurfaceView.Series s = host == null ? null : host.getSeries();
        // With no host, no series or zero candles, the range is null.
        if (s == null || s.size == 0) {
            return null;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        // The scan starts at the host's first visible candle, so candles scrolled off the left do
        // not widen the range.
        for (int i = host.getFirstVisible(); i < s.size; i++) {
            min = Math.min(min, s.low[i]);
            max = Math.max(max, s.high[i]);
        }
        for (int period : host.getChartConfig().getMaPeriods()) {
            float[] ma = s.movingAverage(period);
            for (int i = host.getFirstVisible(); i < s.size; i++) {
                // Math.min and Math.max return NaN if either side is NaN, so without this check
                // one NaN entry would spoil the whole range.
                if (!Float.isNaN(ma[i])) {
                    min = Math.min(min, ma[i]);
                    max = Math.max(max, ma[i]);
                }
            }
        }
        // A flat range, such as every value being 10.00, becomes 10.00 to 10.01, so max - min is
        // never zero or negative.
        if (max <= min) {
            max = min + 0.01f;
        }
        return new float[] {min, max};
    }

    @Override
    public String[] getValueTexts(int index, int mode) {
        CurveSurfaceView.Series s = host.getSeries();
        // Mode 4 gives one text per period. For example, periods {5, 10} give "MA5 12.34" and
        // "MA10 --" when the 10-period average is NaN at that index.
        if (mode == MODE_MA) {
            int[] periods = host.getChartConfig().getMaPeriods();
            String[] texts = new String[periods.length];
            for (int i = 0; i < periods.length; i++) {
                float ma = s.movingAverage(periods[i])[index];
                texts[i] = "MA" + periods[i] + " " + (Float.isNaN(ma) ? "--" : formatValue(ma));
            }
            return texts;
        }
        // The reference is the previous candle's close, or the series' preClose for the first
        // candle.
        float before = index > 0 ? s.close[index - 1] : s.preClose;
        // With a reference of 10.00 and a close of 10.50: (10.50 - 10.00) * 100 / 10.00 = 5.00%. A
        // zero reference gives 0 instead of dividing by zero.
        float change = before == 0 ? 0 : (s.close[index] - before) * 100 / before;
        return new String[] {
                host.getContext().getString(R.string.curve_open) + " " + formatValue(s.open[index]),
                host.getContext().getString(R.string.curve_high) + " " + formatValue(s.high[index]),
                host.getContext().getString(R.string.curve_low) + " " + formatValue(s.low[index]),
                host.getContext().getString(R.string.curve_close) + " " + formatValue(s.close[index]),
                host.getContext().getString(R.string.curve_change) + " " + String.format(Locale.US, "%.2f%%", change)};
    }

    @Override
    public int[] getValueColors(int index, int mode) {
        CurveSurfaceView.Series s = host.getSeries();
        // The texts are built only to size the array, so the colours line up one for one with
        // getValueTexts.
        String[] texts = getValueTexts(index, mode);
        int[] colors = new int[texts.length];
        float before = index > 0 ? s.close[index - 1] : s.preClose;
        for (int i = 0; i < colors.length; i++) {
            if (mode == MODE_MA) {
                colors[i] = OverlayView.lineColor(host.getContext(), i);
            } else {
                // Slots 0 to 3 take open, high, low and close. Slot 4, the change, falls through
                // to close and so gets close's colour.
                float value = i == 0 ? s.open[index] : i == 1 ? s.high[index] : i == 2 ? s.low[index] : s.close[index];
                colors[i] = ThemeUtils.getColor(host.getContext(), value > before ? R.color.new_red
                        : value < before ? R.color.new_green : R.color.curve_text);
            }
        }
        return colors;
    }

    @Override
    public String getTitle() {
        return host == null ? "" : host.getContext().getString(R.string.curve_kline_day);
    }

    @Override
    public float getValueAt(int index) {
        return host.getSeries().close[index];
    }

    @Override
    public void drawSeries(Canvas canvas, RectF area, Paint paint) {
        CurveSurfaceView.Series s = host.getSeries();
        // Each slot is an equal share of the area's width. The body's half-width is half of the
        // slot minus sizes[9], but never less than half of sizes[8].
        float slot = area.width() / host.getSlotCount();
        float half = Math.max(CurveConfig.sizes[8], slot - CurveConfig.sizes[9]) / 2f;
        paint.reset();
        paint.setAntiAlias(true);
        for (int i = host.getFirstVisible(); i < s.size; i++) {
            // The candle's colour compares its own close with its open, with an equal close
            // counting as up. The value row instead compares with the previous close.
            boolean up = s.close[i] >= s.open[i];
            paint.setColor(ThemeUtils.getColor(host.getContext(), up ? R.color.new_red : R.color.new_green));
            float x = host.xOf(i, area);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x, yOf(s.high[i], area), x, yOf(s.low[i], area), paint);
            // Up candles are hollow outlines and down candles are filled.
            paint.setStyle(up ? Paint.Style.STROKE : Paint.Style.FILL);
            float top = yOf(Math.max(s.open[i], s.close[i]), area);
            // The body is kept at least one unit tall, so a candle whose open equals its close
            // still shows.
            float bottom = Math.max(top + 1, yOf(Math.min(s.open[i], s.close[i]), area));
            canvas.drawRect(x - half, top, x + half, bottom, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        int[] periods = host.getChartConfig().getMaPeriods();
        for (int p = 0; p < periods.length; p++) {
            float[] ma = s.movingAverage(periods[p]);
            Path path = new Path();
            boolean started = false;
            for (int i = host.getFirstVisible(); i < s.size; i++) {
                // NaN points are skipped, so each line starts at its first defined value and joins
                // straight across any NaN in between.
                if (Float.isNaN(ma[i])) {
                    continue;
                }
                if (started) {
                    path.lineTo(host.xOf(i, area), yOf(ma[i], area));
                } else {
                    path.moveTo(host.xOf(i, area), yOf(ma[i], area));
                    started = true;
                }
            }
            paint.setColor(OverlayView.lineColor(host.getContext(), p));
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onElementEvent(ViewElement element, int event) {
        // Events are passed up to the host; without a host they are dropped.
        if (host != null) {
            host.onElementEvent(element, event);
        }
    }
}
