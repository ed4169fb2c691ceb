package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evtanix.android.component.curve.view.CurveSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart part that lays its children out in a row (orientation 0 or 2) or a column (1), as
 * {@link #setOrientation} (also {@link #setLayoutType}) says. A child of width or height -1
 * shares the room that the others leave by its weight, -2 takes the room its content needs, and
 * any other value is pixels; margins keep room around it.
 */
public class LayoutContainer extends ViewElement {
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;

    /**
     * A chart part's size and place. The older names of the fields stand for: type the weight,
     * marginLeft the left margin, marginRight the top margin, marginTop the bottom margin and
     * marginBottom the right margin (the pages that set both names show this), heightRatio the
     * left padding, minHeight the right padding and fill the alignment to the right.
     */
    public static class LayoutParams {
        public int width = -2;
        public int height = -2;
        /** The share of the room left that a -1 size takes; 0 counts as 1. */
        public int weight;
        public int type;
        /** A part whose size is given keeps it when the room runs short; the others shrink. */
        public boolean weighted;
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        /** Room inside the part, between its edges and what it draws. */
        public int leftPadding;
        public int rightPadding;
        public int heightRatio;
        public int minHeight;
        /** The part goes to the right end of its row. */
        public boolean alignRight;
        public boolean fill;

        public int weight() {
            int w = weight != 0 ? weight : type;
            return w <= 0 ? 1 : w;
        }

        public int left() {
            return leftMargin != 0 ? leftMargin : marginLeft;
        }

        public int top() {
            return topMargin != 0 ? topMargin : marginRight;
        }

        public int right() {
            return rightMargin != 0 ? rightMargin : marginBottom;
        }

        public int bottom() {
            return bottomMargin != 0 ? bottomMargin : marginTop;
        }

        public int leftPadding() {
            return leftPadding != 0 ? leftPadding : heightRatio;
        }

        public int rightPadding() {
            return rightPadding != 0 ? rightPadding : minHeight;
        }

        public boolean alignRight() {
            return alignRight || fill;
        }
    }

    protected final List<ViewElement> children = new ArrayList<ViewElement>();
    private int orientation;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setLayoutType(int type) {
        setOrientation(type);
    }

    public boolean isVertical() {
        return orientation == VERTICAL;
    }

    public void addChild(ViewElement child) {
        children.add(child);
        child.parent = this;
    }

    public List<ViewElement> getChildren() {
        return children;
    }

    @Override
    public void bind(CurveSurfaceView page) {
        if (host == page) {
            return;
        }
        super.bind(page);
        for (ViewElement child : children) {
            child.bind(page);
        }
    }

    private static int wrapWidth(ViewElement e, Paint paint) {
        LayoutParams p = e.layoutParams;
        return (p.width >= 0 ? p.width : e.measureWidth(paint)) + p.left() + p.right();
    }

    private static int wrapHeight(ViewElement e, Paint paint) {
        LayoutParams p = e.layoutParams;
        return (p.height >= 0 ? p.height : e.measureHeight(paint)) + p.top() + p.bottom();
    }

    @Override
    public int measureWidth(Paint paint) {
        int w = 0;
        for (ViewElement c : children) {
            w = isVertical() ? Math.max(w, wrapWidth(c, paint)) : w + wrapWidth(c, paint);
        }
        return w;
    }

    @Override
    public int measureHeight(Paint paint) {
        int h = 0;
        for (ViewElement c : children) {
            h = isVertical() ? h + wrapHeight(c, paint) : Math.max(h, wrapHeight(c, paint));
        }
        return h;
    }

    @Override
    public void layout(Rect rect) {
        super.layout(rect);
        Paint paint = new Paint();
        boolean vertical = isVertical();
        int room = vertical ? rect.height() : rect.width();
        int[] sizes = new int[children.size()];
        int fixed = 0;
        int fixedShrinkable = 0;
        int weights = 0;
        for (int i = 0; i < children.size(); i++) {
            ViewElement c = children.get(i);
            LayoutParams p = c.layoutParams;
            int size = vertical ? p.height : p.width;
            int margins = vertical ? p.top() + p.bottom() : p.left() + p.right();
            fixed += margins;
            if (size == -1) {
                weights += p.weight();
                sizes[i] = -1;
            } else {
                sizes[i] = size >= 0 ? size : (vertical ? c.measureHeight(paint) : c.measureWidth(paint));
                fixed += sizes[i];
                if (!p.weighted) {
                    fixedShrinkable += sizes[i];
                }
            }
        }
        int left = room - fixed;
        if (left < 0 && fixedShrinkable > 0) {
            // The room runs short: the parts not kept by weight shrink alike.
            float scale = Math.max(0f, (fixedShrinkable + left) / (float) fixedShrinkable);
            for (int i = 0; i < children.size(); i++) {
                if (sizes[i] >= 0 && !children.get(i).layoutParams.weighted) {
                    sizes[i] = (int) (sizes[i] * scale);
                }
            }
            left = 0;
        }
        for (int i = 0; i < children.size(); i++) {
            if (sizes[i] == -1) {
                sizes[i] = weights == 0 ? 0 : Math.max(0, left) * children.get(i).layoutParams.weight() / weights;
            }
        }
        int start = vertical ? rect.top : rect.left;
        int end = vertical ? rect.bottom : rect.right;
        for (int i = 0; i < children.size(); i++) {
            ViewElement c = children.get(i);
            LayoutParams p = c.layoutParams;
            Rect r = new Rect();
            if (vertical) {
                r.top = start + p.top();
                r.bottom = r.top + sizes[i];
                start = r.bottom + p.bottom();
                int w = p.width == -1 ? rect.width() - p.left() - p.right()
                        : p.width >= 0 ? p.width : Math.min(c.measureWidth(paint), rect.width());
                r.left = p.alignRight() ? rect.right - p.right() - w : rect.left + p.left();
                r.right = r.left + w;
            } else {
                int h = p.height == -1 ? rect.height() - p.top() - p.bottom()
                        : p.height >= 0 ? p.height : Math.min(c.measureHeight(paint), rect.height());
                r.top = rect.top + p.top();
                r.bottom = r.top + h;
                if (p.alignRight()) {
                    r.right = end - p.right();
                    r.left = r.right - sizes[i];
                    end = r.left - p.left();
                } else {
                    r.left = start + p.left();
                    r.right = r.left + sizes[i];
                    start = r.right + p.right();
                }
            }
            c.layout(r);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        for (ViewElement c : children) {
            c.draw(canvas, paint);
        }
    }

    @Override
    public ViewElement findTarget(int x, int y) {
        if (!bounds.contains(x, y)) {
            return null;
        }
        for (ViewElement c : children) {
            ViewElement t = c.findTarget(x, y);
            if (t != null) {
                return t;
            }
        }
        return super.findTarget(x, y);
    }
}
