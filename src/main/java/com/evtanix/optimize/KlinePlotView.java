/*
 * Draws the lower plot of a chart and supplies its value range, value labels, colours and title.
 * The plot shows volume or an indicator computed from the host's price series. Each caller gets
 * the lines through getLines, which recomputes every indicator over the whole series on every
 * call. Drawing, ranges and labels all cover only the points from the host's first visible index
 * to the end. A minute chart always shows volume, whatever technical name the page holds.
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
 * The plot under a chart: the technical indicator the page shows ({@link CurveSurfaceView#getTechName()}),
 * by default the volume (VOL, a bar a point, red when the price rose). A K-line's plot may also
 * show MACD (12, 26, 9), KDJ (9, 3, 3), RSI (6 and 12) or WR (10), drawn as lines (MACD's
 * histogram as bars). Tagged, it marks the latest bar.
 */
public class KlinePlotView extends LayoutContainer implements ViewElement.ElementParams {
    private int chartType;
    /** Marks the latest bar. */
    public boolean tagged;

    public KlinePlotView(int chartType) {
        this.chartType = chartType;
    }

    public void setCurveType(int type) {
        chartType = type;
    }

    /**
     * This only sets the curve type; it has no column count of its own.
     */
    public void setColumnCount(int type) {
        setCurveType(type);
    }

    public int getCurveType() {
        return chartType;
    }

    private String tech() {
        return host.getTechName();
    }

    private boolean isVolume() {
        // This is true for VOL and for any series that is not a K-line, so minute charts fall back
        // to volume.
        return CurveSurfaceView.TECH_VOL.equals(tech()) || !host.isKline();
    }

    /** The indicator's lines (for VOL the volume), over the whole series. */
    public float[][] getLines() {
        return computeLines(isVolume() ? CurveSurfaceView.TECH_VOL : tech(), host.getSeries());
    }

    /** The lines of the indicator of the name (VOL, MACD, KDJ, RSI or WR) over the series. */
    public static float[][] computeLines(String tech, CurveSurfaceView.Series s) {
        if (CurveSurfaceView.TECH_VOL.equals(tech)) {
            return new float[][] {s.volume};
        }
        // The histogram is returned last, and drawSeries and the tag depend on that order. With
        // EMA12 = 10.5 and EMA26 = 10.2, DIF is 0.3; with DEA at 0.1, the histogram is 2 × (0.3 −
        // 0.1) = 0.4.
        if ("MACD".equals(tech)) {
            float[] dif = new float[s.size];
            float[] ema12 = ema(s.close, 12);
            float[] ema26 = ema(s.close, 26);
            for (int i = 0; i < s.size; i++) {
                dif[i] = ema12[i] - ema26[i];
            }
            float[] dea = ema(dif, 9);
            float[] macd = new float[s.size];
            for (int i = 0; i < s.size; i++) {
                macd[i] = 2 * (dif[i] - dea[i]);
            }
            return new float[][] {dif, dea, macd};
        }
        if ("KDJ".equals(tech)) {
            float[] k = new float[s.size];
            float[] d = new float[s.size];
            float[] j = new float[s.size];
            // K and D both start at 50, and each bar moves them a third of the way toward the new
            // input. With RSV 80 on the first bar, K = (100 + 80) / 3 = 60, D = (100 + 60) / 3 ≈
            // 53.33 and J = 180 − 106.67 ≈ 73.33.
            float lastK = 50;
            float lastD = 50;
            for (int i = 0; i < s.size; i++) {
                float low = lowest(s.low, i, 9);
                float high = highest(s.high, i, 9);
                // A flat window would divide by zero, so RSV is pinned at 50 there. The same is
                // done for WR, which is set to 0.
                float rsv = high == low ? 50 : (s.close[i] - low) * 100 / (high - low);
                lastK = (2 * lastK + rsv) / 3;
                lastD = (2 * lastD + lastK) / 3;
                k[i] = lastK;
                d[i] = lastD;
                j[i] = 3 * lastK - 2 * lastD;
            }
            return new float[][] {k, d, j};
        }
        if ("RSI".equals(tech)) {
            return new float[][] {rsi(s.close, 6), rsi(s.close, 12)};
        }
        if ("WR".equals(tech)) {
            float[] wr = new float[s.size];
            for (int i = 0; i < s.size; i++) {
                float low = lowest(s.low, i, 10);
                float high = highest(s.high, i, 10);
                wr[i] = high == low ? 0 : (high - s.close[i]) * 100 / (high - low);
            }
            return new float[][] {wr};
        }
        // An unknown name still yields a single line, which matches the single name that lineNames
        // returns for it.
        return new float[][] {s.volume};
    }

    /** The names of the lines of {@link #getLines()}. */
    private String[] lineNames() {
        return lineNames(isVolume() ? CurveSurfaceView.TECH_VOL : tech());
    }

    /** The names of the lines of {@link #computeLines}. */
    public static String[] lineNames(String tech) {
        if (CurveSurfaceView.TECH_VOL.equals(tech)) {
            return new String[] {CurveSurfaceView.TECH_VOL};
        }
        if ("MACD".equals(tech)) {
            return new String[] {"DIF", "DEA", "MACD"};
        }
        if ("KDJ".equals(tech)) {
            return new String[] {"K", "D", "J"};
        }
        if ("RSI".equals(tech)) {
            return new String[] {"RSI6", "RSI12"};
        }
        return new String[] {tech};
    }

    /**
     * The first value seeds the average, and each later value gets the weight 2/(period+1). For
     * period 12, out = (2v + 11·prev) / 13. An empty input returns an empty array.
     */
    private static float[] ema(float[] values, int period) {
        float[] out = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = i == 0 ? values[0] : (2 * values[i] + (period - 1) * out[i - 1]) / (period + 1);
        }
        return out;
    }

    /**
     * Both averages start at 0 and are smoothed by 1/period. For period 6, a first change of +1
     * gives up = all = 1/6, so the RSI is 100. The first point has no change and is set to 50, as
     * is any point where all is 0.
     */
    private static float[] rsi(float[] close, int period) {
        float[] out = new float[close.length];
        float up = 0;
        float all = 0;
        for (int i = 1; i < close.length; i++) {
            float change = close[i] - close[i - 1];
            up = (Math.max(change, 0) + (period - 1) * up) / period;
            all = (Math.abs(change) + (period - 1) * all) / period;
            out[i] = all == 0 ? 50 : up * 100 / all;
        }
        if (close.length > 0) {
            out[0] = 50;
        }
        return out;
    }

    private static float lowest(float[] values, int end, int period) {
        float min = Float.MAX_VALUE;
        // The window is the period's last points ending at end, cut at the series start. For end 3
        // and period 9, that is indices 0 to 3.
        for (int i = Math.max(0, end - period + 1); i <= end; i++) {
            min = Math.min(min, values[i]);
        }
        return min;
    }

    private static float highest(float[] values, int end, int period) {
        float max = -Float.MAX_VALUE;
        for (int i = Math.max(0, end - period + 1); i <= end; i++) {
            max = Math.max(max, values[i]);
        }
        return max;
    }

    @Override
    public float[] getValueRange() {
        CurveSurfaceView.Series s = host == null ? null : host.getSeries();
        if (s == null || s.size == 0) {
            return null;
        }
        // The volume range always includes 0 so that bars rise from the baseline. Other indicators
        // take only the extremes of their lines.
        float min = isVolume() ? 0 : Float.MAX_VALUE;
        float max = isVolume() ? 0 : -Float.MAX_VALUE;
        for (float[] line : getLines()) {
            for (int i = host.getFirstVisible(); i < s.size; i++) {
                min = Math.min(min, line[i]);
                max = Math.max(max, line[i]);
            }
        }
        // A flat range is widened by 1 so that the scale never has a zero span.
        if (max <= min) {
            max = min + 1;
        }
        return new float[] {min, max};
    }

    @Override
    public String formatValue(float value) {
        if (isVolume()) {
            // Large volumes are divided by 10000 and take a string-resource suffix, so 123456
            // becomes "12.3" plus the suffix. Smaller volumes are rounded to whole numbers.
            return value >= 10000 ? String.format(Locale.US, "%.1f%s", value / 10000,
                    host.getContext().getString(R.string.curve_ten_thousand)) : String.valueOf(Math.round(value));
        }
        return String.format(Locale.US, "%.2f", value);
    }

    @Override
    public String[] getValueTexts(int index, int mode) {
        // The index must lie inside the series. The mode argument is not used. Names pair with
        // lines by position.
        float[][] lines = getLines();
        String[] names = lineNames();
        String[] texts = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            texts[i] = names[i] + " " + formatValue(lines[i][index]);
        }
        return texts;
    }

    @Override
    public int[] getValueColors(int index, int mode) {
        int[] colors = new int[getLines().length];
        for (int i = 0; i < colors.length; i++) {
            // The colour for each index follows the same order as the strokes in drawSeries, so
            // each label matches its line.
            colors[i] = isVolume() ? ThemeUtils.getColor(host.getContext(), R.color.curve_title)
                    : OverlayView.lineColor(host.getContext(), i);
        }
        return colors;
    }

    @Override
    public String getTitle() {
        return host == null ? "" : isVolume() ? CurveSurfaceView.TECH_VOL : tech();
    }

    @Override
    public float getValueAt(int index) {
        // This is the first line: DIF for MACD, K for KDJ, RSI6 for RSI.
        return getLines()[0][index];
    }

    /** Whether the point's price rose: a candle that closed at or above its open, a minute at or above the last. */
    private boolean rose(CurveSurfaceView.Series s, int i) {
        if (s.kline) {
            return s.close[i] >= s.open[i];
        }
        // The first minute has no earlier close, so it is compared with the previous session's
        // close.
        return s.close[i] >= (i == 0 ? s.preClose : s.close[i - 1]);
    }

    @Override
    public void drawSeries(Canvas canvas, RectF area, Paint paint) {
        CurveSurfaceView.Series s = host.getSeries();
        float[][] lines = getLines();
        float slot = area.width() / host.getSlotCount();
        // The bar's half width is half of the slot less CurveConfig.sizes[9], but never under half
        // a pixel. For example, a 10 px slot with 4 gives 3.
        float half = Math.max(0.5f, (slot - CurveConfig.sizes[9]) / 2f);
        // Resetting the paint clears whatever the caller left set on it.
        paint.reset();
        paint.setAntiAlias(true);
        // Bars span from their value to the zero line, so negative MACD bars hang below it. Min
        // and max let the rectangle go either way.
        float zero = yOf(0, area);
        if (isVolume() || "MACD".equals(tech())) {
            float[] bars = lines[lines.length - 1];
            for (int i = host.getFirstVisible(); i < s.size; i++) {
                boolean up = isVolume() ? rose(s, i) : bars[i] >= 0;
                paint.setColor(ThemeUtils.getColor(host.getContext(), up ? R.color.new_red : R.color.new_green));
                paint.setStyle(Paint.Style.FILL);
                float x = host.xOf(i, area);
                float y = yOf(bars[i], area);
                canvas.drawRect(x - half, Math.min(y, zero), x + half, Math.max(y, zero), paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        // Volume is drawn as bars only, and MACD strokes every line but its last, the histogram.
        int lineCount = isVolume() ? 0 : "MACD".equals(tech()) ? lines.length - 1 : lines.length;
        for (int l = 0; l < lineCount; l++) {
            Path path = new Path();
            for (int i = host.getFirstVisible(); i < s.size; i++) {
                // The path starts at the first visible point and joins each later point with a
                // straight segment.
                if (i == host.getFirstVisible()) {
                    path.moveTo(host.xOf(i, area), yOf(lines[l][i], area));
                } else {
                    path.lineTo(host.xOf(i, area), yOf(lines[l][i], area));
                }
            }
            paint.setColor(OverlayView.lineColor(host.getContext(), l));
            canvas.drawPath(path, paint);
        }
        // The style is still STROKE from the lines, so the latest bar is outlined in the cursor
        // colour over its own bar. That bar is the histogram for MACD and the first line
        // otherwise.
        if (tagged && s.size > 0) {
            paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_cursor));
            float x = host.xOf(s.size - 1, area);
            float y = yOf(lines["MACD".equals(tech()) ? lines.length - 1 : 0][s.size - 1], area);
            canvas.drawRect(x - half, Math.min(y, zero), x + half, Math.max(y, zero), paint);
        }
    }

    @Override
    public void onElementEvent(ViewElement element, int event) {
        // An unbound plot drops the event.
        if (host != null) {
            host.onElementEvent(element, event);
        }
    }
}
