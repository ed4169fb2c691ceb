package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtanix.android.component.curve.view.CurveSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One part of a chart page's drawing ({@link CurveSurfaceView}): it has layout params, is laid
 * out into a rectangle of the page and draws itself there. Parts are linked to each other with
 * {@link #attach} (also {@link #attachTo}): a part linked to a chart ({@link ElementParams}) shows
 * that chart's values, and a chart area ({@link IndicatorView}) draws the axes, marks and cursor
 * linked to it around its own rectangle. A part with a view id tells its listener (its chart) when
 * it is tapped.
 */
public abstract class ViewElement {
    /** A tap on the part. */
    public static final int EVENT_CLICK = 1;
    /** The cursor of a chart area moved. */
    public static final int EVENT_CURSOR = 2;

    /** Told what happens on the parts it listens to. */
    public interface Listener {
        void onElementEvent(ViewElement element, int event);
    }

    /**
     * A chart that parts show (also their listener): the range of its values in view, the texts
     * of its values at a point, its title and its drawing into a chart area.
     */
    public interface ElementParams extends Listener {
        /** The lowest and highest value in view; null while there is no data. */
        float[] getValueRange();

        /** The value rows' texts at the data index (the last point when the cursor is off). */
        String[] getValueTexts(int index, int mode);

        /** The colour of each of those texts. */
        int[] getValueColors(int index, int mode);

        /** The label of the y-axis column: the chart's name or its indicator's. */
        String getTitle();

        /** The value labels show at the cursor: the price or the plot's main value. */
        float getValueAt(int index);

        /** Draws the chart's series into the area. */
        void drawSeries(Canvas canvas, RectF area, Paint paint);

        /** A value as the chart's labels write it. */
        default String formatValue(float value) {
            return String.format(Locale.US, "%.2f", value);
        }

        /** The y of the value in the area, by {@link #getValueRange()}. */
        default float yOf(float value, RectF area) {
            float[] range = getValueRange();
            if (range == null || range[1] <= range[0]) {
                return area.centerY();
            }
            return area.bottom - (value - range[0]) / (range[1] - range[0]) * area.height();
        }
    }

    protected LayoutContainer.LayoutParams layoutParams = new LayoutContainer.LayoutParams();
    /** Where the part was laid out, in the page's pixels. */
    protected final Rect bounds = new Rect();
    protected final List<ViewElement> links = new ArrayList<ViewElement>();
    protected ViewElement parent;
    protected CurveSurfaceView host;
    protected int textSize = 18;
    private int viewId;
    private Listener listener;

    public void setLayoutParams(LayoutContainer.LayoutParams params) {
        layoutParams = params;
    }

    public LayoutContainer.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /** Links the part to this one (once). */
    public void attach(ViewElement element) {
        if (element != null && !links.contains(element)) {
            links.add(element);
        }
    }

    public void attachTo(ViewElement element) {
        attach(element);
    }

    public List<ViewElement> getLinks() {
        return links;
    }

    public void setViewId(int id) {
        viewId = id;
    }

    public void setIndex(int id) {
        setViewId(id);
    }

    public int getViewId() {
        return viewId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setParams(ElementParams params) {
        setListener(params);
    }

    public Listener getListener() {
        return listener;
    }

    /** The size of the part's text. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setMargin(int size) {
        setTextSize(size);
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * The chart the part shows: its listener when that is a chart, else the first chart linked to
     * it, else the chart it lies in; null when there is none.
     */
    public ElementParams getChart() {
        if (listener instanceof ElementParams) {
            return (ElementParams) listener;
        }
        for (ViewElement e : links) {
            if (e instanceof ElementParams) {
                return (ElementParams) e;
            }
        }
        for (ViewElement p = parent; p != null; p = p.parent) {
            if (p instanceof ElementParams) {
                return (ElementParams) p;
            }
        }
        return this instanceof ElementParams ? (ElementParams) this : null;
    }

    /** Hands the part, and the parts linked to it, the page that draws them. */
    public void bind(CurveSurfaceView page) {
        if (host == page) {
            return;
        }
        host = page;
        for (ViewElement e : links) {
            e.bind(page);
        }
    }

    /** The width the part needs for its content (for a wrap size). */
    public int measureWidth(Paint paint) {
        return 0;
    }

    /** The height the part needs for its content (for a wrap size). */
    public int measureHeight(Paint paint) {
        return 0;
    }

    public void layout(Rect rect) {
        bounds.set(rect);
    }

    /** Draws the part in its bounds. */
    public void draw(Canvas canvas, Paint paint) {
    }

    /** Draws the part as a decoration of a chart area (axes, marks, the cursor). */
    public void drawIn(Canvas canvas, RectF area, Paint paint) {
    }

    /** The part that takes a tap at the point: this one if it has a view id and holds it. */
    public ViewElement findTarget(int x, int y) {
        return viewId != 0 && bounds.contains(x, y) ? this : null;
    }

    /** Tells the listener of a tap. */
    public void performClick() {
        if (listener != null) {
            listener.onElementEvent(this, EVENT_CLICK);
        }
    }
}
