package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evtanix.plat.android.R;

import java.util.Locale;

/**
 * The labels along one side of a chart area. A vertical axis labels the chart's value range with
 * the given number of labels from the top (highest) to the bottom (lowest), or, as a change axis,
 * their change in percent from the close before; a horizontal axis labels the x axis with the
 * times (time-share) or dates (K-line) of evenly spaced points. Labels sit inside the area or, as
 * an outside axis (or an inverted inside one), beside it.
 */
public class AxisLabelView extends ViewElement {
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** The side of the area that a vertical axis labels. */
    public enum Alignment {
        LEFT, RIGHT
    }

    private final int count;
    private final Orientation orientation;
    private final boolean inside;
    private final boolean percent;
    private Alignment alignment = Alignment.LEFT;
    private Paint.Align textAlign;
    private boolean inverted;
    private boolean secondaryStyle;
    private boolean edgeAligned = true;
    private int precision = 2;
    private int maxLabelCount;
    private int padding = 2;
    /** Also labels the cursor's value on the axis. */
    public boolean showLabel;

    public AxisLabelView(int count, Orientation orientation, boolean inside, boolean percent) {
        this.count = count;
        this.orientation = orientation;
        this.inside = inside;
        this.percent = percent;
        textSize = CurveConfig.sizes[3];
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTextAlign(Paint.Align align) {
        textAlign = align;
    }

    public void setAlign(Paint.Align align) {
        setTextAlign(align);
    }

    public void setLabelTextSize(float size) {
        textSize = (int) size;
    }

    public void setLineWidth(float size) {
        setLabelTextSize(size);
    }

    /** Puts the labels on the other side of the area's edge. */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /** Colours the labels red above the close before and green below it. */
    public void setSecondaryStyle(boolean secondary) {
        secondaryStyle = secondary;
    }

    public void setEnabled(boolean secondary) {
        setSecondaryStyle(secondary);
    }

    /** The digits after the point of a change label. */
    public void setPrecision(int digits) {
        precision = digits;
    }

    public void setTickCount(int digits) {
        setPrecision(digits);
    }

    /** A horizontal axis's end labels keep inside the ends instead of centring on them. */
    public void setEdgeAligned(boolean edgeAligned) {
        this.edgeAligned = edgeAligned;
    }

    public void setFlag(boolean edgeAligned) {
        setEdgeAligned(edgeAligned);
    }

    public void setMaxLabelCount(int max) {
        maxLabelCount = max;
    }

    /** The room between the labels and the area's edge. */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    private int labelCount() {
        return maxLabelCount > 0 ? Math.min(count, maxLabelCount) : count;
    }

    /** The texts of the labels, first to last: top to bottom, or left to right. */
    public String[] getLabels() {
        ElementParams chart = getChart();
        int n = labelCount();
        String[] labels = new String[n];
        if (host == null || chart == null || host.getSeries() == null) {
            return labels;
        }
        if (orientation == Orientation.HORIZONTAL) {
            int first = host.getFirstVisible();
            int last = host.isKline() ? host.getSeries().size - 1 : host.getSlotCount() - 1;
            for (int i = 0; i < n; i++) {
                int index = n == 1 ? first : first + (last - first) * i / (n - 1);
                labels[i] = host.getXLabel(index);
            }
            return labels;
        }
        float[] range = chart.getValueRange();
        if (range == null) {
            return labels;
        }
        for (int i = 0; i < n; i++) {
            float value = n == 1 ? range[1] : range[1] - (range[1] - range[0]) * i / (n - 1);
            labels[i] = format(value);
        }
        return labels;
    }

    private String format(float value) {
        if (percent) {
            float pre = host.getSeries().preClose;
            float change = pre == 0 ? 0 : (value - pre) * 100 / pre;
            return String.format(Locale.US, "%." + precision + "f%%", change);
        }
        return getChart().formatValue(value);
    }

    private int colorOf(String label, float value) {
        if (secondaryStyle && host.getSeries() != null) {
            float pre = host.getSeries().preClose;
            if (percent ? label.startsWith("-") : value < pre) {
                return ThemeUtils.getColor(host.getContext(), R.color.new_green);
            }
            if (percent ? !label.matches("-?0(\\.0*)?%") : value > pre) {
                return ThemeUtils.getColor(host.getContext(), R.color.new_red);
            }
        }
        return ThemeUtils.getColor(host.getContext(), R.color.curve_text);
    }

    @Override
    public void drawIn(Canvas canvas, RectF area, Paint paint) {
        String[] labels = getLabels();
        if (host == null || labels.length == 0 || labels[0] == null) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        boolean within = inside != inverted;
        int n = labels.length;
        if (orientation == Orientation.HORIZONTAL) {
            float y = within ? area.bottom - padding : area.bottom + padding + textSize;
            for (int i = 0; i < n; i++) {
                float x = n == 1 ? area.left : area.left + area.width() * i / (n - 1);
                paint.setTextAlign(!edgeAligned ? Paint.Align.CENTER
                        : i == 0 ? Paint.Align.LEFT : i == n - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
                paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_text));
                canvas.drawText(labels[i], x, y, paint);
            }
            return;
        }
        boolean right = alignment == Alignment.RIGHT;
        float x;
        if (within) {
            x = right ? area.right - padding : area.left + padding;
            paint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
        } else {
            x = right ? area.right + padding : area.left - padding;
            paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
        }
        if (textAlign != null) {
            paint.setTextAlign(textAlign);
        }
        float[] range = getChart().getValueRange();
        for (int i = 0; i < n; i++) {
            float y = n == 1 ? area.top + textSize : area.top + area.height() * i / (n - 1);
            if (n > 1) {
                y = i == 0 ? y + textSize : i == n - 1 ? y - padding : y + textSize / 2f;
            }
            float value = n == 1 ? range[1] : range[1] - (range[1] - range[0]) * i / (n - 1);
            paint.setColor(colorOf(labels[i], value));
            canvas.drawText(labels[i], x, y, paint);
        }
        int cursor = host.getCursor();
        if (showLabel && cursor >= 0) {
            float value = getChart().getValueAt(cursor);
            float y = getChart().yOf(value, area);
            paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_cursor));
            canvas.drawText(format(value), x, y, paint);
        }
    }
}
