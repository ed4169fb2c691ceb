/*
 * Hides the layout's container when both of its two child views are already GONE, so an empty
 * block is not left on screen.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionYinHangToYanShengLayout;

/**
 * 两个子视图都隐藏时隐藏其容器
 */
public class HideEmptyViewsRunnable implements Runnable {
    
    final StockOptionYinHangToYanShengLayout layout;

    public HideEmptyViewsRunnable(StockOptionYinHangToYanShengLayout yinhangtoYanSengLayout) {
        this.layout = yinhangtoYanSengLayout;
    }

    @Override
    public void run() {
        // Both views must be GONE; a view that is only INVISIBLE does not count. If either test
        // fails, the container keeps its current visibility. This task never makes the container
        // visible again.
        if (StockOptionYinHangToYanShengLayout.getFirstView(this.layout).getVisibility() == View.GONE
                && StockOptionYinHangToYanShengLayout.getSecondView(this.layout).getVisibility() == View.GONE) {
            StockOptionYinHangToYanShengLayout.getContainerView(this.layout).setVisibility(View.GONE);
        }
    }
}
