package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evtanix.plat.android.R;

/**
 * The header of a chart's y-axis column: the text given, or, when none was given, the chart's
 * title (the plot's indicator, the K-line's period). A tap on it tells its listener.
 */
public class AxisLineView extends ViewElement {
    private String text;

    public AxisLineView() {
        textSize = CurveConfig.sizes[2];
    }

    public void setText(String text) {
        this.text = text;
    }

    /** What the header shows. */
    public String getText() {
        if (text != null) {
            return text;
        }
        ElementParams chart = getChart();
        return chart == null ? "" : chart.getTitle();
    }

    @Override
    public int measureWidth(Paint paint) {
        paint.setTextSize(textSize);
        return (int) paint.measureText(getText()) + 4;
    }

    @Override
    public int measureHeight(Paint paint) {
        return textSize + 6;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (host == null) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_title));
        canvas.drawText(getText(), bounds.left + 2, bounds.centerY() + textSize / 2f - 2, paint);
    }
}
