/*
 * A ViewPager that paints a dot page indicator over its pages and can hand horizontal swipes to
 * one of its own children. Both constructors run init, which sets the indicator defaults, installs
 * a ViewScrollerPageListener and reads the touch slop. After the normal child drawing,
 * dispatchDraw moves the canvas to the visible area and lets the PageIndex draw itself, with its
 * dot count taken from the adapter. When an InterceptTouchListener is set and is a direct child,
 * onInterceptTouchEvent measures horizontal travel since the last down event. If that child asks
 * to handle the direction, the pager declines to intercept, so the child gets the swipe.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtanix.optimize.OnViewScrollerPageChangeListener;
import com.evtanix.optimize.ViewScrollerPageListener;

/**
 * 提供了一个页面引导指示器的ViewPager</br>
 * 设置InterceptTouchListener后，子视图需要处理横向滑动时不拦截触屏事件
 */
public class ViewScrollerWithIndex extends ViewPager {

    /**
     * Direction codes passed to needInterceptTouchEvent: MOVE_LEFT when the finger's x has
     * decreased since the down event, MOVE_RIGHT when it has increased.
     */
    public static final int MOVE_LEFT = 1; // 向左移动
    public static final int MOVE_RIGHT = 2; // 向右移动

    private PageIndex mPageIndex = null;// 页面指示器
    /**
     * Device-scaled touch slop in pixels; horizontal travel must exceed it before the child
     * listener is consulted.
     */
    private int mTouchSlop;
    /**
     * Position of the last ACTION_DOWN, written only on down, so each move is measured from the
     * start of the gesture and not from the previous move.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * OnViewScrollerPageChangeListener
     */
    public OnViewScrollerPageChangeListener mOnPageChangeListener = null;
    /**
     * 是否拦截触屏事件（用在一个页面最左边有列表（listView、tableView）：向左滑动不出现翻页事件）
     */
    private InterceptTouchListener mInterceptTouchListener = null;

    /**
     * ViewScrollerWithIndex 构造函数
     *
     * @param context
     */
    public ViewScrollerWithIndex(Context context) {
        super(context);
        this.init();
    }

    /**
     * ViewScrollerWithIndex 构造函数
     *
     * @param context
     * @param attributeSet
     */
    public ViewScrollerWithIndex(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    /**
     * 初始化 PageIndex、setOnPageChangeListener，以及与滑动事件相关的一些变量
     */
    private void init() {
        mPageIndex = new PageIndex(getContext());
        mPageIndex.setPosition(1);
        mPageIndex.setType(2);
        mPageIndex.setCurrentColor(Color.RED);
        mPageIndex.setDefaultColor(Color.GRAY);
        setOnPageChangeListener(new ViewScrollerPageListener(this));
        // The slop comes from ViewConfiguration, so the threshold is scaled for the screen density
        // rather than a fixed pixel count.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * The indicator is drawn after super.dispatchDraw so it sits on top of the page views.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawPageIndex(canvas);
    }

    private void drawPageIndex(Canvas canvas) {
        // Covers a null set through setmPageIndex; the replacement lacks the colors and position
        // that init applied.
        if (mPageIndex == null) {
            mPageIndex = new PageIndex(getContext());
        }
        if (mPageIndex.getVisibility() != View.GONE) {
            // The dot count is refreshed from the adapter on every draw, so an adapter must be set
            // before the pager draws.
            mPageIndex.setCount(getAdapter().getCount());
            // The pager's canvas is already scrolled by getScrollX, so translating by it keeps the
            // indicator fixed on screen while pages slide. The y offset puts it at 95% of the
            // height; for example, a height of 800 gives 760.
            int deltaX = getScrollX();
            int deltaY = (int) (getHeight() * 0.95);
            canvas.translate(deltaX, deltaY);
            mPageIndex.draw(canvas);
            // Undoes the translation so the canvas is left as super.dispatchDraw left it.
            canvas.translate(-deltaX, -deltaY);
        }
    }

    /**
     * Returning false lets the touch stream go on to the children; returning true gives it to the
     * pager for paging.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (mInterceptTouchListener != null) {
            int action = ev.getAction();
            float tempX = ev.getX();
            float tempY = ev.getY();
            // ACTION_MASK strips the pointer-index bits so multi-touch actions still match DOWN
            // and MOVE.
            switch (action & MotionEvent.ACTION_MASK) {
                // Falls through into MOVE on purpose: on down both deltas are 0, so the slop test
                // fails and super still receives the down event it needs to begin tracking.
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = tempX;
                    mLastMotionY = tempY;
                    // 继续按移动处理
                case MotionEvent.ACTION_MOVE:
                    // Example: down at (100, 50), move to (60, 60), slop 16. deltaX is 40 and
                    // deltaY is 10, so the gesture counts as horizontal. tempX - mLastMotionX is
                    // -40, which is below 16, so MOVE_LEFT is asked.
                    int deltaX = (int) Math.abs(tempX - mLastMotionX);
                    int deltaY = (int) Math.abs(tempY - mLastMotionY);
                    if (deltaX > mTouchSlop && deltaX > deltaY) {
                        int count = getChildCount();
                        // The listener only takes effect while it is one of the pager's direct
                        // children; otherwise the loop ends without a match and normal paging
                        // applies.
                        for (int i = 0; i < count; ++i) {
                            View v = getChildAt(i);
                            if (v == mInterceptTouchListener) {
                                // 子视图需要处理该方向的滑动时，不拦截
                                if (((tempX - mLastMotionX) < mTouchSlop
                                                && mInterceptTouchListener
                                                .needInterceptTouchEvent(MOVE_LEFT))
                                                || (tempX - mLastMotionX > mTouchSlop
                                                && mInterceptTouchListener
                                                .needInterceptTouchEvent(MOVE_RIGHT))) {
                                    // flag is still false here, so the pager does not intercept
                                    // and super is not called for this event.
                                    return flag;
                                }
                                // Leaves only the for loop; control continues to
                                // super.onInterceptTouchEvent.
                                break;
                            }
                        }
                    }
                    // Reached for vertical or small moves, and when the child declines the
                    // direction.
                    flag = super.onInterceptTouchEvent(ev);
                    break;
                default:
                    flag = super.onInterceptTouchEvent(ev);
                    break;
            }
        } else {
            // With no listener set, the pager behaves as a plain ViewPager.
            flag = super.onInterceptTouchEvent(ev);
        }
        return flag;
    }

    /**
     * 获取页面指示器实体
     *
     * @return Returns the mPageIndex.
     */
    public PageIndex getmPageIndex() {
        return mPageIndex;
    }

    /**
     * 设置页面指示器
     *
     * @param mPageIndex The mPageIndex to set.
     */
    public void setmPageIndex(PageIndex mPageIndex) {
        this.mPageIndex = mPageIndex;
    }

    /**
     * 获取页面指示器上的点数
     *
     * @return int
     */
    public int getPageIndexCount() {
        // Unlike drawPageIndex, these delegates assume mPageIndex is non-null.
        return mPageIndex.getCount();
    }

    /**
     * 设置页面指示器上的点数
     *
     * @param count
     */
    public void setPageIndexCount(int count) {
        // Any count set here is replaced on the next draw by the adapter's count.
        this.mPageIndex.setCount(count);
    }

    /**
     * 获取当前页面引导指示的位置
     *
     * @return Returns the currentIndex.
     */
    public int getCurrentIndex() {
        return mPageIndex.getCurrentIndex();
    }

    /**
     * 设置当前页面引导指示的位置 --更新当前页面指示（页面指示器上的选中点位置）
     *
     * @param index 当前页面指示的位置
     */
    public void setCurrentIndex(int index) {
        mPageIndex.setCurrentIndex(index);
    }

    /**
     * 设置当前页面的选中点的颜色
     *
     * @param color 颜色
     */
    public void setCurrentColor(int color) {
        mPageIndex.setCurrentColor(color);
    }

    /**
     * 设置当前页面的默认点的颜色
     *
     * @param color 颜色
     */
    public void setDefaultColor(int color) {
        mPageIndex.setDefaultColor(color);
    }

    /**
     * 设置页面指示器的显示位置
     *
     * @param position 位置
     */
    public void setPosition(int position) {
        mPageIndex.setPosition(position);
    }

    /**
     * set visibility
     *
     * @param visibility
     */
    public void setPageIndexsetVisibility(int visibility) {
        // With View.GONE, drawPageIndex skips the indicator completely.
        mPageIndex.setVisibility(visibility);
    }

    /**
     * set OnViewScrollerPageChangeListener
     *
     * @param l
     */
    public void setOnViewScrollerPageChangeListener(OnViewScrollerPageChangeListener l) {
        this.mOnPageChangeListener = l;

    }

    /**
     * 移除页面事件InterceptTouchListener
     */
    public void removeInterceptTouchListener() {
        mInterceptTouchListener = null;
    }

    /**
     * 动态设置页面事件InterceptTouchListener
     *
     * @param l
     */
    public void setInterceptTouchListener(InterceptTouchListener l) {
        // Passing a view that is not a direct child of this pager has no effect on interception.
        mInterceptTouchListener = l;
    }

    /**
     * InterceptTouchListener 页面触屏事件
     */
    public interface InterceptTouchListener {
        /**
         * 翻页事件
         *
         * @param direction MOVE_LEFT/MOVE_RIGHT
         * @return 是否需要自己处理该方向的滑动
         */
        public boolean needInterceptTouchEvent(int direction);
    }
}
