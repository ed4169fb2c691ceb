package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

/**
 * The row of a chart's values at the cursor (at the last point while the cursor is off), each in
 * its colour, as the chart gives them for the display mode (4: a K-line's moving averages). The
 * texts wrap onto up to the given number of lines; gravity 0 starts them at the left.
 */
public class ContentView extends ViewElement {
    private int gravity;
    private int displayMode;
    private int lineCount = 1;

    public ContentView() {
        textSize = CurveConfig.sizes[4];
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDirection(int gravity) {
        setGravity(gravity);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setLineCount(int count) {
        lineCount = Math.max(1, count);
    }

    /** The texts the row shows now; empty before the data came. */
    public String[] getTexts() {
        ElementParams chart = getChart();
        if (host == null || chart == null || host.getSeries() == null || host.getShownIndex() < 0) {
            return new String[0];
        }
        return chart.getValueTexts(host.getShownIndex(), displayMode);
    }

    /** The texts joined by spaces, as the row reads. */
    public String getText() {
        return android.text.TextUtils.join(" ", getTexts());
    }

    @Override
    public int measureHeight(Paint paint) {
        return lineCount * (textSize + 4);
    }

    @Override
    public int measureWidth(Paint paint) {
        paint.setTextSize(textSize);
        return (int) paint.measureText(getText());
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        String[] texts = getTexts();
        if (texts.length == 0) {
            return;
        }
        int[] colors = getChart().getValueColors(host.getShownIndex(), displayMode);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        float gap = textSize / 2f;
        float total = 0;
        for (String t : texts) {
            total += paint.measureText(t) + gap;
        }
        float x = bounds.left;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (lineCount == 1 && horizontal == Gravity.RIGHT) {
            x = bounds.right - total;
        } else if (lineCount == 1 && horizontal == Gravity.CENTER_HORIZONTAL) {
            x = bounds.left + (bounds.width() - total) / 2;
        }
        int line = 0;
        float y = bounds.top + textSize;
        for (int i = 0; i < texts.length; i++) {
            float w = paint.measureText(texts[i]);
            if (x + w > bounds.right && x > bounds.left && line < lineCount - 1) {
                line++;
                x = bounds.left;
                y += textSize + 4;
            }
            paint.setColor(colors[i]);
            canvas.drawText(texts[i], x, y, paint);
            x += w + gap;
        }
    }
}
