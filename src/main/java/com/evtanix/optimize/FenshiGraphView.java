/*
 * Draws and describes one minute series taken from the host's series, which holds the close
 * before, the price and average arrays and their size. getValueRange sets the vertical scale,
 * drawSeries turns the price and average arrays into paths through the host's x mapping and yOf,
 * and the value row reads texts and colours for one index. Element events are passed on to the
 * host when one is set.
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
 * A time-share chart: the day's price and average price by the minute, on a scale that keeps the
 * close before in the middle. Its value row reads the price, the average and the change; a tap or
 * cursor move on its parts goes to the page. Tagged, it marks the latest price with a dot.
 */
public class FenshiGraphView extends LayoutContainer implements ViewElement.ElementParams {
    private int chartType;
    /** Marks the latest price. */
    public boolean tagged;

    public void setCurveType(int type) {
        chartType = type;
    }

    public void setColumnCount(int type) {
        setCurveType(type);
    }

    public int getCurveType() {
        return chartType;
    }

    /**
     * The range is symmetric around the close before, with a half-width of at least 1% of it (and
     * never below 0.01), widened to the largest distance of any price or positive average. With a
     * close before of 10, prices of 10.3 and 9.8 and an average of 10.1, the half-width grows from
     * 0.1 to 0.3, so the range is 9.7 to 10.3. It is null with no host or an empty series.
     */
    @Override
    public float[] getValueRange() {
        CurveSurfaceView.Series s = host == null ? null : host.getSeries();
        if (s == null || s.size == 0) {
            return null;
        }
        float pre = s.preClose;
        float d = Math.max(pre * 0.01f, 0.01f);
        for (int i = 0; i < s.size; i++) {
            d = Math.max(d, Math.abs(s.close[i] - pre));
            // An average of zero or below is left out, so it cannot stretch the scale toward zero.
            if (s.avg[i] > 0) {
                d = Math.max(d, Math.abs(s.avg[i] - pre));
            }
        }
        return new float[] {pre - d, pre + d};
    }

    @Override
    public String[] getValueTexts(int index, int mode) {
        CurveSurfaceView.Series s = host.getSeries();
        // A close before of zero gives a change of 0 rather than a division by zero; with 10
        // before and 10.3 now, the change reads 3.00%.
        float change = s.preClose == 0 ? 0 : (s.close[index] - s.preClose) * 100 / s.preClose;
        return new String[] {
                host.getContext().getString(R.string.curve_price) + " " + formatValue(s.close[index]),
                host.getContext().getString(R.string.curve_avg_price) + " " + formatValue(s.avg[index]),
                host.getContext().getString(R.string.curve_change) + " " + String.format(Locale.US, "%.2f%%", change)};
    }

    @Override
    public int[] getValueColors(int index, int mode) {
        CurveSurfaceView.Series s = host.getSeries();
        int priceColor = changeColor(s.close[index] - s.preClose);
        // The price and the change share one colour by sign, and the average keeps its line
        // colour.
        return new int[] {priceColor, ThemeUtils.getColor(host.getContext(), R.color.curve_avg_line), priceColor};
    }

    /** Red for a rise, green for a fall, the text colour otherwise. */
    int changeColor(float change) {
        return ThemeUtils.getColor(host.getContext(),
                change > 0 ? R.color.new_red : change < 0 ? R.color.new_green : R.color.curve_text);
    }

    @Override
    public String getTitle() {
        return host == null ? "" : host.getContext().getString(R.string.curve_fenshi_title);
    }

    @Override
    public float getValueAt(int index) {
        return host.getSeries().close[index];
    }

    @Override
    public void drawSeries(Canvas canvas, RectF area, Paint paint) {
        CurveSurfaceView.Series s = host.getSeries();
        if (s.size == 0) {
            return;
        }
        // The paint comes from the caller, so it is reset first to clear any style it still
        // carries.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CurveConfig.sizes[10]);
        paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_price_line));
        canvas.drawPath(line(s.close, area), paint);
        paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_avg_line));
        canvas.drawPath(line(s.avg, area), paint);
        // The dot, of radius 4, sits on the last minute's price and takes its colour from that
        // minute's change.
        if (tagged) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(changeColor(s.close[s.size - 1] - s.preClose));
            canvas.drawCircle(host.xOf(s.size - 1, area), yOf(s.close[s.size - 1], area), 4, paint);
        }
    }

    /**
     * Takes its point count from the series size, so the array passed in needs at least that many
     * entries.
     */
    private Path line(float[] values, RectF area) {
        Path path = new Path();
        int count = host.getSeries().size;
        for (int i = 0; i < count; i++) {
            float x = host.xOf(i, area);
            float y = yOf(values[i], area);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }

    @Override
    public void onElementEvent(ViewElement element, int event) {
        if (host != null) {
            host.onElementEvent(element, event);
        }
    }
}
