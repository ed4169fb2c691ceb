package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evtanix.plat.android.R;

/**
 * The bounds of a chart area's x axis: the time or date of its first and last point, at the
 * left and right ends of its bottom edge; kind 0 writes them inside the area, kind 1 below it.
 */
public class MarkerView extends ViewElement {
    private final int kind;

    public MarkerView(int kind) {
        this.kind = kind;
        textSize = CurveConfig.sizes[5];
    }

    /** The labels of the first and last point; empty texts before the data came. */
    public String[] getLabels() {
        if (host == null || host.getSeries() == null) {
            return new String[] {"", ""};
        }
        int last = host.isKline() ? host.getSeries().size - 1 : host.getSlotCount() - 1;
        return new String[] {host.getXLabel(host.getFirstVisible()), host.getXLabel(last)};
    }

    @Override
    public void drawIn(Canvas canvas, RectF area, Paint paint) {
        if (host == null || host.getSeries() == null) {
            return;
        }
        String[] labels = getLabels();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_text));
        float y = kind == 0 ? area.bottom - 2 : area.bottom + textSize + 2;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(labels[0], area.left + 2, y, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(labels[1], area.right - 2, y, paint);
    }
}
