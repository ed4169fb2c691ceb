/*
 * Splits a block of text into lines and hands them to the layout as its content lines.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ggqq.StockOptionYinHangToYanShengLayout;

/**
 * 分割行内容
 */
public class SplitLinesRunnable implements Runnable {
    
    final StockOptionYinHangToYanShengLayout layout;
    final String text;

    public SplitLinesRunnable(StockOptionYinHangToYanShengLayout yinhangtoYanSengLayout, String text) {
        this.layout = yinhangtoYanSengLayout;
        this.text = text;
    }

    @Override
    public void run() {
        // String.split drops trailing empty strings. For example, "a\nb" gives two lines and "a\n"
        // gives one.
        StockOptionYinHangToYanShengLayout.setContentLines(this.layout, this.text.split("\n"));
    }
}
