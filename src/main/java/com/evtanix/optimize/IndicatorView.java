package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evtanix.plat.android.R;

/**
 * A chart area: a grid of rows and columns (with a dashed middle line for a time-share, whose
 * middle is the close before), the chart's series inside its paddings, and around them the axes,
 * marks and cursor parts linked to it or laid in it. With the cursor on (Cursor kind areas draw
 * a cross at the price, Line kind areas leave the line to their {@link SelectionView}), touching
 * the area moves the chart's cursor to the point under the finger.
 */
public class IndicatorView extends LayoutContainer {
    private final ShapeKind.Kind kind;
    private final int rows;
    private final int columns;
    private final boolean referenceLine;
    private boolean cursorEnabled;

    public IndicatorView(ShapeKind.Kind kind, int rows, int columns, boolean referenceLine) {
        this.kind = kind;
        this.rows = rows;
        this.columns = columns;
        this.referenceLine = referenceLine;
    }

    public IndicatorView(ShapeKind.Style style, int rows, int columns, boolean referenceLine) {
        this(style.toKind(), rows, columns, referenceLine);
    }

    public void setCursorEnabled(boolean enabled) {
        cursorEnabled = enabled;
    }

    public void setFlag(boolean enabled) {
        setCursorEnabled(enabled);
    }

    public boolean isCursorEnabled() {
        return cursorEnabled;
    }

    public ShapeKind.Kind getKind() {
        return kind;
    }

    /** The rectangle the series are drawn in: the bounds inside the paddings. */
    public RectF getArea() {
        return new RectF(bounds.left + layoutParams.leftPadding(), bounds.top,
                bounds.right - layoutParams.rightPadding(), bounds.bottom);
    }

    /** Moves the chart's cursor to the data point at the x. */
    public void moveCursor(int x) {
        if (host == null) {
            return;
        }
        host.setCursor(host.indexAt(x, getArea()));
        if (getListener() != null) {
            getListener().onElementEvent(this, EVENT_CURSOR);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (host == null || bounds.isEmpty()) {
            return;
        }
        RectF area = getArea();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_grid));
        canvas.drawRect(bounds.left + 0.5f, bounds.top + 0.5f, bounds.right - 0.5f, bounds.bottom - 0.5f, paint);
        for (int i = 1; i < rows; i++) {
            float y = bounds.top + i * bounds.height() / (float) rows;
            boolean middle = referenceLine && i * 2 == rows;
            paint.setPathEffect(middle ? new DashPathEffect(new float[] {4, 4}, 0) : null);
            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
        }
        paint.setPathEffect(null);
        for (int i = 1; i < columns; i++) {
            float x = bounds.left + i * bounds.width() / (float) columns;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);
        }
        ElementParams chart = getChart();
        if (chart != null && host.getSeries() != null) {
            canvas.save();
            canvas.clipRect(bounds);
            chart.drawSeries(canvas, area, paint);
            canvas.restore();
        }
        for (ViewElement e : links) {
            if (!(e instanceof ElementParams)) {
                e.drawIn(canvas, area, paint);
            }
        }
        for (ViewElement e : children) {
            e.drawIn(canvas, area, paint);
        }
        int cursor = host.getCursor();
        if (cursorEnabled && kind == ShapeKind.Kind.Cursor && cursor >= 0 && chart != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(CurveConfig.sizes[7]);
            paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_cursor));
            float x = host.xOf(cursor, area);
            float y = chart.yOf(chart.getValueAt(cursor), area);
            canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);
            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
        }
    }

    @Override
    public ViewElement findTarget(int x, int y) {
        if (!bounds.contains(x, y)) {
            return null;
        }
        return getViewId() != 0 || cursorEnabled ? this : null;
    }
}
