package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view with stops: once the finger lets go it settles at the top or at the nearest of the
 * stops the subclass gives ({@link #initViewTops()}, distances from the top). Passing a stop going
 * down shows the view it stands for ({@link #showTopView(int)}), going back up past it dismisses
 * it ({@link #dismissTopView(int)}).
 */
public abstract class AbstractScrollView extends ScrollView {
    /** The stops, computed by {@link #initViewTops()}; null until then. */
    protected int[] viewTops;
    private int passed = -1;

    public AbstractScrollView(Context context) {
        super(context);
    }

    public AbstractScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The stops, as distances from the top. */
    public abstract int[] initViewTops();

    /** The view of the stop at the index is reached. */
    public abstract void showTopView(int index);

    /** The view of the stop at the index is left. */
    public abstract void dismissTopView(int index);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            settle();
        }
        return handled;
    }

    /** Scrolls to the stop (or the top) nearest to where the view is. */
    private void settle() {
        int[] tops = initViewTops();
        int y = getScrollY();
        int target = 0;
        for (int top : tops) {
            if (Math.abs(top - y) < Math.abs(target - y)) {
                target = top;
            }
        }
        smoothScrollTo(0, target);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int[] tops = initViewTops();
        int reached = -1;
        for (int i = 0; i < tops.length; i++) {
            if (t >= tops[i]) {
                reached = i;
            }
        }
        if (reached > passed) {
            for (int i = passed + 1; i <= reached; i++) {
                showTopView(i);
            }
        } else if (reached < passed) {
            for (int i = passed; i > reached; i--) {
                dismissTopView(i);
            }
        }
        passed = reached;
    }
}
