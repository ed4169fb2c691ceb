package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page indicator of a pager: one dot a page, the current page's dot in its own colour. It is
 * a view of its own in a layout, or drawn by a pager onto its canvas ({@link #draw(Canvas)}) at
 * the place the pager has moved the canvas to. Position 1 centres the dots, 0 puts them at the
 * left and 2 at the right; type 2 draws round dots, any other type small squares.
 */
public class PageIndex extends View {
    private static final int DOT_RADIUS_DP = 3;
    private static final int DOT_GAP_DP = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int currentIndex;
    private int currentColor = 0xffff0000;
    private int defaultColor = 0xff888888;
    private int position = 1;
    private int type = 2;
    private int yPosition = -1;
    private int width = -1;

    public PageIndex(Context context) {
        super(context);
    }

    public PageIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        if (this.count != count) {
            this.count = count;
            if (currentIndex >= count) {
                currentIndex = count > 0 ? count - 1 : 0;
            }
            invalidate();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    /** The page shown has changed: its dot becomes the current one. */
    public void notifyPageChanged(int index) {
        setCurrentIndex(index);
    }

    /** The width the dots are placed in (when the indicator is drawn by a pager) and the count. */
    public void setParam(int width, int count) {
        this.width = width;
        setCount(count);
    }

    public void setCurrentColor(int color) {
        currentColor = color;
        invalidate();
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    /** 0 left, 1 centre, 2 right. */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    /** 2 round dots, other values squares. */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /** The dots' centre line, in pixels from the top; unset, the middle of the view. */
    public void setYPosition(int y) {
        yPosition = y;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getResources().getDisplayMetrics().density * DOT_RADIUS_DP * 4);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void draw(Canvas canvas) {
        if (getParent() != null) {
            super.draw(canvas);
        } else {
            drawDots(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDots(canvas);
    }

    private void drawDots(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = DOT_RADIUS_DP * density;
        float gap = DOT_GAP_DP * density;
        float total = count * radius * 2 + (count - 1) * gap;
        int area = getWidth() > 0 ? getWidth() : width > 0 ? width : canvas.getWidth();
        float left;
        if (position == 0) {
            left = gap;
        } else if (position == 2) {
            left = area - gap - total;
        } else {
            left = (area - total) / 2;
        }
        float cy = yPosition >= 0 ? yPosition : getHeight() > 0 ? getHeight() / 2f : 0;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentIndex ? currentColor : defaultColor);
            float cx = left + radius + i * (radius * 2 + gap);
            if (type == 2) {
                canvas.drawCircle(cx, cy, radius, paint);
            } else {
                canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, paint);
            }
        }
    }
}
