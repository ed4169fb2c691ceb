package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evtanix.plat.android.R;

/**
 * The cursor line of a plot: while the chart's cursor is on, a vertical line through the plot at
 * the cursor's point, with the point's time or date below the plot.
 */
public class SelectionView extends ViewElement {

    @Override
    public void drawIn(Canvas canvas, RectF area, Paint paint) {
        if (host == null || host.getCursor() < 0) {
            return;
        }
        int cursor = host.getCursor();
        float x = host.xOf(cursor, area);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(CurveConfig.sizes[7]);
        paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_cursor));
        canvas.drawLine(x, area.top, x, area.bottom, paint);
        paint.setTextSize(CurveConfig.sizes[3]);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(host.getXLabel(cursor), x, area.bottom + CurveConfig.sizes[3], paint);
    }
}
