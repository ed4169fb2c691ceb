package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The dots under a picture strip: one a page, the page shown in another colour. */
public class PageIndex extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int count;
    private int current;

    public PageIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The width the dots are centred in and how many pages there are. */
    public void setParam(int width, int count) {
        this.width = width;
        this.count = count;
        if (current >= count) {
            current = 0;
        }
        invalidate();
    }

    /** The page shown; one out of range shows none as current. */
    public void notifyPageChanged(int index) {
        current = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 3 * getResources().getDisplayMetrics().density;
        float gap = 4 * radius;
        float start = ((width > 0 ? width : getWidth()) - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.RED : Color.LTGRAY);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
