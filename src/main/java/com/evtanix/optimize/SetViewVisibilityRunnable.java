/*
 * Applies a stored visibility value to a single view. As a Runnable, the change can be posted to
 * run on the view's own thread.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionYinHangToYanShengLayout;

/**
 * 设置视图可见性Runnable
 */
public class SetViewVisibilityRunnable implements Runnable {
    
    final StockOptionYinHangToYanShengLayout layout;
    final View view;
    final int visibility;

    public SetViewVisibilityRunnable(StockOptionYinHangToYanShengLayout yinhangtoYanSengLayout, View view, int i) {
        this.layout = yinhangtoYanSengLayout;
        this.view = view;
        this.visibility = i;
    }

    @Override
    public void run() {
        // Only the given view changes; the layout is not touched. The value is expected to be one
        // of View.VISIBLE, INVISIBLE or GONE.
        this.view.setVisibility(this.visibility);
    }
}
