package com.evtanix.optimize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evtanix.plat.android.R;

import java.util.Locale;

/**
 * The strip over a K-line that names its moving averages and their values at the cursor (at the
 * last candle while the cursor is off), each in the colour of its line.
 */
public class OverlayView extends ViewElement {
    private final Context context;

    public OverlayView(Context context) {
        this.context = context;
    }

    /** The texts of the strip: MA5 10.52 and so on; empty before the data came. */
    public String[] getTexts() {
        if (host == null || host.getSeries() == null || host.getShownIndex() < 0) {
            return new String[0];
        }
        int[] periods = host.getChartConfig().getMaPeriods();
        String[] texts = new String[periods.length];
        for (int i = 0; i < periods.length; i++) {
            float ma = host.getSeries().movingAverage(periods[i])[host.getShownIndex()];
            texts[i] = "MA" + periods[i] + " " + (Float.isNaN(ma) ? "--" : String.format(Locale.US, "%.2f", ma));
        }
        return texts;
    }

    @Override
    public int measureHeight(Paint paint) {
        return textSize + 6;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        String[] texts = getTexts();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        float x = bounds.left;
        for (int i = 0; i < texts.length; i++) {
            paint.setColor(lineColor(context, i));
            canvas.drawText(texts[i], x, bounds.centerY() + textSize / 2f - 2, paint);
            x += paint.measureText(texts[i]) + textSize;
        }
    }

    /** The colour of the i-th line over a chart (moving averages, an indicator's lines). */
    public static int lineColor(Context context, int i) {
        int[] colors = {R.color.curve_line_1, R.color.curve_line_2, R.color.curve_line_3, R.color.curve_line_4};
        return ThemeUtils.getColor(context, colors[i % colors.length]);
    }
}
