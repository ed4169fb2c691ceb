package com.evtanix.optimize;

import android.support.v4.view.ViewPager;

import com.evtanix.android.view.ViewScrollerWithIndex;

/**
 * The page listener of a pager with an index: the page selected becomes the index's current dot,
 * and the pager's own listener (when it has one) is told.
 */
public class ViewScrollerPageListener implements ViewPager.OnPageChangeListener {
    final ViewScrollerWithIndex scroller;

    public ViewScrollerPageListener(ViewScrollerWithIndex scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onPageSelected(int position) {
        scroller.setCurrentIndex(position);
        scroller.invalidate();
        if (scroller.mOnPageChangeListener != null) {
            scroller.mOnPageChangeListener.onPageChange(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
