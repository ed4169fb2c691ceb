/*
 * Sets the layout's info text view to the given string. As a Runnable, it can be posted so the
 * change runs on the view's own thread.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionYinHangToYanShengLayout;

/**
 * 设置标签文本Runnable
 */
public class SetLabelTextRunnable implements Runnable {
    
    final StockOptionYinHangToYanShengLayout layout;
    final String text;

    public SetLabelTextRunnable(StockOptionYinHangToYanShengLayout yinhangtoYanSengLayout, String text) {
        this.layout = yinhangtoYanSengLayout;
        this.text = text;
    }

    @Override
    public void run() {
        // This is the same view SetValueTextRunnable writes to, so whichever runs last decides the
        // shown text.
        StockOptionYinHangToYanShengLayout.getInfoTextView(this.layout).setText(this.text);
    }
}
