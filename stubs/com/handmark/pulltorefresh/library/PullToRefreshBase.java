// Stand-in for the pull-to-refresh library's base view, written for this project: a view that
// holds a refreshable view (made by the subclass) under a header; pulling the refreshable view down
// at its top and letting go refreshes (the listener is told) until onRefreshComplete. Only the
// members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Told when the user pulled the view to refresh it. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private boolean showViewWhileRefreshing = true;
    private float downY = -1;
    private boolean pulling;
    private final int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("正在刷新...");
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** The view that refreshes, made once as this view is built. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, where a pull begins. */
    protected boolean isReadyForPull() {
        return refreshableView.getScrollY() == 0;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Whether the refreshable view takes touches while it refreshes. */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    /** Whether the refreshable view stays shown while it refreshes (else only the header shows). */
    public void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
    }

    /** Refreshes after a pull: the header shows and the listener is told. */
    private void refresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (!showViewWhileRefreshing) {
            refreshableView.setVisibility(INVISIBLE);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Told when a smooth scroll of the view (a) has ended. */
    public interface g {
        void a();
    }

    /**
     * Scrolls the view smoothly to scrollY = scrollValue in duration ms, starting after delay ms,
     * then tells the listener (when not null).
     */
    public static void a(final PullToRefreshBase<?> view, int scrollValue, long duration, long delay,
            final g listener) {
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(view.getScrollY(), scrollValue);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                view.scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (listener != null) {
                    listener.a();
                }
            }
        });
        animator.start();
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        refreshableView.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && ev.getY() - downY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            pulling = false;
            if (ev.getY() - downY > 3 * touchSlop) {
                refresh();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }
}
