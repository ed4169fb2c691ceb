package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.evtanix.optimize.ViewChangeListener;

/**
 * Pages side by side, one filling the view at a time: a horizontal swipe (or
 * {@link #setCurrentView(int)}) shows the next or the one before, and the listener hears which
 * page shows. A child that handles horizontal swipes itself (such as a picture strip) keeps the
 * swipes that start on it through an {@link InterceptTouchListener}.
 */
public class ViewScroller extends ViewGroup {

    /** Says whether a touch is the child's own, so that the scroller leaves it alone. */
    public interface InterceptTouchListener {
        boolean isNeedInterceptTouchEvent(MotionEvent event);
    }

    private int currentIndex;
    private ViewChangeListener viewChangeListener;
    private InterceptTouchListener interceptTouchListener;
    private float downX = -1;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public ViewScroller(Context context) {
        this(context, null);
    }

    public ViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewChangeListener(ViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public void setInterceptTouchListener(InterceptTouchListener listener) {
        interceptTouchListener = listener;
    }

    public void removeInterceptTouchListener() {
        interceptTouchListener = null;
    }

    /** Starts on the page of the index, telling the listener. */
    public void initWorkspace(int index) {
        setCurrentView(index);
    }

    /** Shows the page of the index (kept within the pages there are) and tells the listener. */
    public void setCurrentView(int index) {
        if (getChildCount() == 0) {
            return;
        }
        currentIndex = Math.max(0, Math.min(index, getChildCount() - 1));
        scrollTo(currentIndex * getWidth(), 0);
        if (viewChangeListener != null) {
            viewChangeListener.onViewChange(currentIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentIndex * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (interceptTouchListener != null && interceptTouchListener.isNeedInterceptTouchEvent(ev)) {
                    // The child takes this gesture: no drag begins.
                    downX = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX >= 0 && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (viewChangeListener != null) {
                        viewChangeListener.onViewLocked(true);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && downX >= 0) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > getWidth() / 4f) {
                        setCurrentView(currentIndex + (dx < 0 ? 1 : -1));
                    }
                    if (viewChangeListener != null) {
                        viewChangeListener.onViewLocked(false);
                    }
                }
                dragging = false;
                downX = -1;
                return true;
            default:
                return true;
        }
    }
}
